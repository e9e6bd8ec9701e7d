// Stand-in for the Studyplus SDK (Studyplus-Android-SDK-V2, not served by Maven Central).
// Authorised when the access token that SettingsActivity stores is present; a posted record is
// kept locally and its id reported.
package jp.studyplus.android.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import jp.studyplus.android.sdk.record.StudyRecord;

public class Studyplus {
    private static final Studyplus instance = new Studyplus();

    /** Records posted so far, in order; a record's id is its position plus one. */
    public static final List<StudyRecord> records = new ArrayList<>();

    private String consumerKey;

    private String consumerSecret;

    public static class Companion {
        public interface OnPostRecordListener {
            void onResult(boolean success, Long recordId, Throwable throwable);
        }
    }

    /** The shared client. */
    public static Studyplus getInstance() {
        return instance;
    }

    public void setup(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    /** Whether an access token is stored. */
    public boolean isAuthenticated(Context context) {
        String token = context.getApplicationContext()
                .getSharedPreferences("Certification:external-api.studyplus.jp", Context.MODE_PRIVATE)
                .getString("access_token", null);
        return token != null && !token.isEmpty();
    }

    /** Asks the Studyplus app to authorise this consumer; its answer comes to onActivityResult. */
    public void startAuth(Activity activity, int requestCode) {
        Intent intent = new Intent("jp.studyplus.android.app.AUTH");
        intent.setPackage("jp.studyplus.android.app");
        intent.putExtra("consumer_key", consumerKey);
        intent.putExtra("consumer_secret", consumerSecret);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new ActivityNotFoundException("Studyplus is not installed");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Posts a study record. */
    public void postRecord(Context context, StudyRecord record, Companion.OnPostRecordListener listener) {
        // Answers on the calling thread before returning; no request is made, and the record only
        // joins the shared list.
        if (!isAuthenticated(context)) {
            listener.onResult(false, null, new IllegalStateException("not authenticated"));
            return;
        }
        long id;
        synchronized (records) {
            records.add(record);
            id = records.size();
        }
        listener.onResult(true, id, null);
    }
}
