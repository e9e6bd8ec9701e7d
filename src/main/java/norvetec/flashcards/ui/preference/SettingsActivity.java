/*
 * Hosts the settings screen: onCreate sets the layout, toolbar, home icon and title, then puts a
 * new SettingsFragment into the main container. finish always reports RESULT_OK to the caller.
 * onActivityResult handles request code 1, either saving a Studyplus access token or turning the
 * Studyplus setting off.
 */
package norvetec.flashcards.ui.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import app.flashcards.ui.base.BaseActivity;
import app.settings.SettingsFragment;

import norvetec.flashcards.R;

import jp.studyplus.android.sdk.Studyplus;

public class SettingsActivity extends BaseActivity {

	@Override
	public void finish()
	{
		// Whichever way finish is reached, the caller receives RESULT_OK with an empty Intent.
		setResult(Activity.RESULT_OK, new Intent());
		super.finish();
}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled here; other codes get just the superclass handling.
		switch (requestCode) {
			case 1:
				if (Activity.RESULT_OK == resultCode) {
					Studyplus.getInstance();
					// Store the Studyplus access token when authentication succeeded.
					if (null != data) {
						final Context applicationContext = activity.getApplicationContext();
						final Uri uri = Uri.parse("https://external-api.studyplus.jp");
						// The token goes into private preferences on the application context,
						// named from "Certification:" plus the host of a fixed URI.
						final SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("Certification:"
								+ uri.getHost(), Context.MODE_PRIVATE);
						final String authResultCode = data.getStringExtra("sp_auth_result_code");
						// A missing result code is compared as an empty string. Only AUTHENTICATED
						// stores the token; any other value stores nothing and leaves the setting
						// as it was.
						if ("AUTHENTICATED".equals(null == authResultCode ? "" : authResultCode)) {
							final SharedPreferences.Editor editor = sharedPreferences.edit();
							if (null != editor) {
								editor.putString("access_token", data.getStringExtra("sp_auth_access_token"));
								editor.apply();
							}
						}
					}
				} else {
					// Any result other than RESULT_OK turns the Studyplus setting off.
					preferences.edit().putBoolean(getString(R.string.shared_preferences_key_settings_studyplus), false).apply();
				}
				break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initToolbar();
		setHomeIcon(R.drawable.outline_arrow_left_bold_white_24, R.color.white);
		setTitle(R.string.settings);
		SettingsFragment fragment = new SettingsFragment();
		// replace removes whatever fragment R.id.main already holds, so each onCreate leaves
		// exactly this new SettingsFragment in it.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.main, fragment)
				.commit();
	}
}
