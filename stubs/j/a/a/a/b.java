// Stand-in for the Studyplus SDK (Studyplus-Android-SDK-V2, not served by Maven Central), under the
// names this app calls it by. Authorised when the access token that SettingsActivity stores is
// present; a posted record is kept locally and its id reported.
package j.a.a.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class b {
    private static final b instance = new b();

    /** Records posted so far, in order; a record's id is its position plus one. */
    public static final List<d.a> records = new ArrayList<>();

    /** Consumer key. */
    public String a_4;

    /** Consumer secret. */
    public String b_3;

    /** Listener types of the SDK. */
    public static class a {
        public interface a_2 {
            void a(boolean success, Long recordId, Throwable error);
        }
    }

    /** The shared client. */
    public static b a() {
        return instance;
    }

    /** Whether an access token is stored. */
    public boolean b(Context context) {
        String token = context.getApplicationContext()
                .getSharedPreferences("Certification:external-api.studyplus.jp", Context.MODE_PRIVATE)
                .getString("access_token", null);
        return token != null && !token.isEmpty();
    }

    /** Asks the Studyplus app to authorise this consumer; its answer comes to onActivityResult. */
    public void d(Activity activity, int requestCode) {
        Intent intent = new Intent("jp.studyplus.android.app.AUTH");
        intent.setPackage("jp.studyplus.android.app");
        intent.putExtra("consumer_key", a_4);
        intent.putExtra("consumer_secret", b_3);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new ActivityNotFoundException("Studyplus is not installed");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Posts a study record. */
    public void c(Context context, d.a record, a.a_2 listener) {
        if (!b(context)) {
            listener.a(false, null, new IllegalStateException("not authenticated"));
            return;
        }
        long id;
        synchronized (records) {
            records.add(record);
            id = records.size();
        }
        listener.a(true, id, null);
    }
}
