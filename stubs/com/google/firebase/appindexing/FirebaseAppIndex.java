// Stand-in for Firebase App Indexing (not served by Maven Central): records what it is given, locally.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAppIndex {
    private static final FirebaseAppIndex instance = new FirebaseAppIndex();

    public final List<Indexable> indexables = new ArrayList<>();

    public static FirebaseAppIndex getInstance() {
        return instance;
    }

    /**
     * Only appends to the list and returns an already completed Task.
     */
    public Task<Void> update(Indexable... items) {
        for (Indexable item : items) {
            indexables.add(item);
        }
        return Tasks.forResult(null);
    }
}
