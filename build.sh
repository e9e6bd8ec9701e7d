#!/usr/bin/env bash
# One command for a clean checkout: install Debian's aapt + API 29 framework-res.apk when missing (they build R
# and the resource APK), then build and run the Robolectric tests with Maven.
# Usage: ./build.sh [maven goals/options...]   (default: test)
#        ./build.sh test -Dtest=RunApp          (start the app in Robolectric and print its screen)
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
# Not -q: with -q Maven prints nothing on success (no Surefire "Tests run:" line), and Ant's aapt output is hidden.
[ $# -eq 0 ] && set -- test
exec mvn -B -ntp "$@"
