// Stand-in for the Studyplus SDK (Studyplus-Android-SDK-V2, not served by Maven Central), under the
// names this app calls it by. Authorised when the access token that SettingsActivity stores is
// present; a posted record is kept locally and its id reported.
package j.a.a.a;

public class d {
    /** A study record. */
    public static class a {
        /** Duration in seconds. */
        public int b;

        /** Comment. */
        public String c;

        /** Amount (answers). */
        public int d;
    }
}
