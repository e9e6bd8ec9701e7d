// Stand-in for Firebase App Indexing (not served by Maven Central): records what it is given, locally.
package com.google.firebase.appindexing;

public class FirebaseAppIndexingInvalidArgumentException extends RuntimeException {
    public FirebaseAppIndexingInvalidArgumentException(String message) {
        super(message);
    }
}
