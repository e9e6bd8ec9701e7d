// Stand-in for Firebase App Indexing (not served by Maven Central): records what it is given, locally.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public final class Actions {
    public static Action newView(String name, String url) {
        return new Action("ViewAction", name, url);
    }
}
