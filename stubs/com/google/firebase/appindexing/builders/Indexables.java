// Stand-in for Firebase App Indexing (not served by Maven Central): records what it is given, locally.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

public final class Indexables {
    public static Indexable newSimple(String name, String url) {
        return new Indexable(name, url);
    }
}
