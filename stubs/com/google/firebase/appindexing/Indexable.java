// Stand-in for Firebase App Indexing (not served by Maven Central): records what it is given, locally.
package com.google.firebase.appindexing;

public class Indexable {
    public final String name;
    public final String url;

    public Indexable(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
