/*
 * Runs one flashcard study session. It reads the deck's title, mode and option bits from the
 * Intent ID, then loads the matching cards on a worker thread into a ViewPager2 that the user
 * cannot swipe. The user moves through the cards only by tapping correct or wrong. Each tap goes
 * through saveAnswer, which writes the card's counts, spaced-repetition level and timestamps to
 * SQLite, stamps the parent deck and advances the page. Session counters and study time are kept
 * in the saved-state Bundle, and recordStudyplus posts them as a Studyplus record when the user
 * leaves after saving an answer.
 */
package norvetec.flashcards.ui.learn;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.tasks.OnSuccessListener;

import support.util.ads.helper.AdBuilder;
import app.catalog.CatalogBase;
import app.catalog.DatabaseHelper;
import app.logging.CrashlyticsLogger;
import app.flashcards.ui.base.FlashcardsListActivity2;
import app.flashcards.learn.LearnPageChangeListener;
import app.flashcards.learn.LearnPagerAdapter;
import app.flashcards.learn.LearnSuccessListener;

import norvetec.flashcards.BaseApplication;
import norvetec.flashcards.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import jp.studyplus.android.sdk.Studyplus;
import jp.studyplus.android.sdk.record.StudyRecord;

public class FlashcardsLearnActivity extends FlashcardsListActivity2 {

	public ViewPager2 viewPager;
	public FragmentStateAdapter pagerAdapter;

	/**
	 * Set from option bit 1 in onCreate and passed to queryFlashcards in onResume.
	 */
	public boolean shuffleEnabled = false;

	// Studyplus
	public boolean studyplusEnabled = true;
	/**
	 * Becomes true once an answer updates a flashcard row. It makes onBackPressed record the
	 * session instead of closing directly, and it is kept across recreation.
	 */
	public boolean learnedUpdated   = false;
	/**
	 * Counts only correct taps, while answeredCount counts every saveAnswer call, so the wrong
	 * total in the Studyplus comment is their difference.
	 */
	public int     correctCount     = 0;
	public int     answeredCount    = 0;
	/**
	 * Start of the current foreground span. Zero means no span is open, so accumulateStudyDuration
	 * adds nothing.
	 */
	public long    resumeTimeMillis = 0;
	/**
	 * Total foreground seconds for the session. It is rounded up to whole minutes only when the
	 * session is recorded.
	 */
	public int     durationSeconds  = 0;

	//---------------------------------------------------------------------------

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flashcards_learn);
		initToolbar();
		setHomeIcon(R.drawable.outline_arrow_left_bold_white_24, R.color.white);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			if (completeView != null) {
				completeView.findViewById(R.id.complete_divider).setVisibility(View.VISIBLE);
			}
		}
		viewPager = findViewById(R.id.view_pager);
		// With swiping disabled, the page changes only through setCurrentItem in saveAnswer and in
		// onRestoreInstanceState.
		viewPager.setUserInputEnabled(false);
		viewPager.registerOnPageChangeCallback(new LearnPageChangeListener(this));
		pagerAdapter = new LearnPagerAdapter(this, this);
		viewPager.setAdapter(pagerAdapter);

		final TextView correctView = findViewById(R.id.flashcards_learn_correct);
		correctView.setText(getString(R.string.correct).replace("答", ""));
		correctView.setOnClickListener(view -> {
			final Map<String, Object> flashcard = currentFlashcard();
			if (flashcard == null) {
				return;
			}
			final long learnedAt = (long) flashcard.get("learned_at");
			int level = (int) flashcard.get("level");
			// Levels 0 and 1 jump straight to 2. Levels 2 to 6 rise by one only if enough time has
			// passed since learned_at: one, two, seven, 21 and 63 days respectively. For example,
			// a level 3 card answered correctly 30 hours after learning stays at 3, and levels
			// above 6 are left unchanged.
			switch (level) {
				case 0:
				case 1:
					level = 2;
					break;
				case 2:
					if (System.currentTimeMillis() - learnedAt >= 86400000L) {
						level++;
					}
					break;
				case 3:
					if (System.currentTimeMillis() - learnedAt >= 172800000L) {
						level++;
					}
					break;
				case 4:
					if (System.currentTimeMillis() - learnedAt >= 604800000L) {
						level++;
					}
					break;
				case 5:
					if (System.currentTimeMillis() - learnedAt >= 1814400000L) {
						level++;
					}
					break;
				case 6:
					if (System.currentTimeMillis() - learnedAt >= 5443200000L) {
						level++;
					}
					break;
			}
			// Incremented here, and saveAnswer increments answeredCount, so both advance on the
			// same tap and the correct rate stays consistent.
			correctCount += 1;
			saveAnswer(flashcard, (int) flashcard.get("correct") + 1,
					(int) flashcard.get("wrong"), level);
		});
		final TextView wrongView = findViewById(R.id.flashcards_learn_wrong);
		wrongView.setText(getString(R.string.incorrect).replace("答", ""));
		wrongView.setOnClickListener(view -> {
			final Map<String, Object> flashcard = currentFlashcard();
			if (flashcard == null) {
				return;
			}
			// A wrong answer resets the level to 1 whatever it was before, so the card restarts
			// the interval ladder; correctCount is not touched.
			saveAnswer(flashcard, (int) flashcard.get("correct"),
					(int) flashcard.get("wrong") + 1, 1);
		});

		// 学習対象のIDを取得
		final Intent intent = getIntent();
		// Without a deck ID there is nothing to study, so the activity finishes and returns,
		// skipping the rest of the setup.
		if (intent.hasExtra("norvetec.intent.extra.ID")) {
			parentId = intent.getLongExtra("norvetec.intent.extra.ID", 0);
		} else {
			finish();
			return;
		}
		// 学習対象の学習タイトルを取得
		final Map<String, Object> item = getFlashcardsData().getFlashcards(parentId);
		queryText = (String) item.get("product_id");
		// The card set's series is looked up only when the deck has a product_id.
		if (hasQueryText()) {
			series = (Integer) getDataHelper().getCardSetById(queryText).get("series");
		}
		titleText = (String) item.get("title");
		setTitle(titleText);
		// 学習対象の学習モードを取得
		defaultFlags = (int) item.get("learning_mode");
		// A stored mode of 0 falls back to 128. onResume checks for 128 to choose the "no learning
		// is required" message over "there is no flashcard" when the query returns nothing.
		if (defaultFlags == 0) {
			defaultFlags = 128;
		}
		// 学習対象の学習オプションを取得
		final int option = (int) item.get("option");
		// シャッフル
		if ((option & 1) == 1) {
			shuffleEnabled = true;
		}
		// 既習再学習
		if ((option & 2) == 2) {
			displayFlip = true;
		}
		// 進捗記録
		{
			final int option_studyplus = (int) item.get("option_studyplus");
			// Only the value 2 enables recording; any other value turns it off for this deck even
			// when the global setting is on.
			studyplusEnabled = 2 == option_studyplus;
		}
	}

	@Override
	public void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved card list replaces a fresh query, so onResume sees a non-empty list and keeps
		// the same order, which matters when shuffle is on. A Bundle without the list finishes the
		// activity.
		items = (List<Map<String, Object>>) savedInstanceState.getSerializable("flashcards");
		if (items == null) {
			finish();
		} else {
			pagerAdapter.notifyDataSetChanged();
			int currentItem = savedInstanceState.getInt("current_item");
			viewPager.setCurrentItem(currentItem);
			setSubtitle((currentItem + 1) + "/" + items.size());
			// Studyplus
			learnedUpdated  = savedInstanceState.getBoolean("learned");
			correctCount    = savedInstanceState.getInt("total_correct_answer");
			answeredCount   = savedInstanceState.getInt("total_learned");
			durationSeconds = savedInstanceState.getInt("duration_seconds");
			// If the completion message was showing when state was saved, it is shown again with
			// no delay.
			if (savedInstanceState.getBoolean("is_showing")) {
				showMessageWithCallback(getString(R.string.learned).replace(".", "") + getString(R.string.exclamation_point), 0, false, null);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 全ての学習演習アイテム取得
		if (items.size() <= 0) {
			showProgress();
			new Thread(() -> {
				final List<Map<String, Object>> localItems = getAdHelper().queryFlashcards(parentId, defaultFlags, shuffleEnabled);
				runOnUiThread(() -> {
					hideProgress();
					final int itemSize = localItems.size();
					if (itemSize == 0) {
						if (128 == defaultFlags) {
							showMessage(getString(R.string.no_learning_is_required).replace(".", "") + getString(R.string.exclamation_point));
						} else {
							showMessage(getString(R.string.there_is_no_flashcard).replace(".", "") + getString(R.string.exclamation_point));
						}
					} else {
						// The subtitle shows a 1-based position, so the first page of a 12-card
						// deck reads 1/12.
						setSubtitle((viewPager.getCurrentItem() + 1) + "/" + itemSize);
						items = localItems;
						pagerAdapter.notifyDataSetChanged();
					}
				});
			}).start();
		}
		// Studyplus
		resumeTimeMillis = System.currentTimeMillis();
	}

	/**
	 * Closes the open timing span before pausing, so time spent in the background is not counted.
	 */
	@Override
	public void onPause() {
		// Studyplus
		accumulateStudyDuration();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Studyplus
		accumulateStudyDuration();
		// accumulateStudyDuration just above zeroes resumeTimeMillis, so when onPause also calls
		// it, the same span is not added twice.
		outState.putBoolean("learned", learnedUpdated);
		outState.putInt("total_correct_answer", correctCount);
		outState.putInt("total_learned", answeredCount);
		outState.putInt("duration_seconds", durationSeconds);
		outState.putBoolean("is_showing", isCompleteVisible());
		outState.putInt("current_item", viewPager.getCurrentItem());
		// The whole card list goes into the Bundle with current_item, so a restore resumes at the
		// same card without querying again.
		outState.putSerializable("flashcards", (Serializable) items);
	}

	@Override
	public void showAds() {
		final View ads = findViewById(R.id.ads);
		if (ads != null) {
			if (BaseApplication.shouldShowAds(activity)) {
				ads.setVisibility(View.VISIBLE);
				// The banner is built once and reused on later calls. Tablets get a smart banner
				// with its own ad unit, and other devices get the standard banner.
				if (adView == null) {
					if (BaseApplication.isTablet(activity)) {
						if (activity == null) {
							CrashlyticsLogger.logNamed("FlashcardsApplication", "buildAdSmartBanner: context is null...");
							adView = null;
						} else {
							adView = AdBuilder.buildAdView(activity, AdSize.SMART_BANNER,
									R.string.ad_mob_ad_unit_id_flashcards_learn_smart, "");
						}
					} else {
						adView = BaseApplication.buildAdBanner(activity, R.string.ad_mob_ad_unit_id_flashcards_learn);
					}
					if (adView != null) {
						((ViewGroup) ads).addView(adView);
					}
				}
			} else {
				ads.setVisibility(View.GONE);
			}
		}
		super.showAds();
	}

	@Override
	public void removeAds() {
		final View ads = findViewById(R.id.ads);
		if (ads != null) {
			ads.setVisibility(View.GONE);
		}
		if (completeView != null) {
			final View complete_ads = completeView.findViewById(R.id.complete_ads);
			if (complete_ads != null) {
				complete_ads.setVisibility(View.GONE);
			}
		}
	}

	//---------------------------------------------------------------------------

	public Map<String, Object> currentFlashcard() {
		final int currentItem = viewPager.getCurrentItem();
		return flashcardAt(currentItem);
	}

	/**
	 * Returns null for any position outside the list, for example position 3 of a 3-card list. The
	 * answer handlers rely on this to ignore taps before any card is loaded.
	 */
	public Map<String, Object> flashcardAt(final int position) {
		if (position < 0) {
			return null;
		}
		if (items.size() < position + 1) {
			return null;
		}
		return items.get(position);
	}

	public final void saveAnswer(Map<String, Object> flashcard, int correct, int wrong, int level) {
		// 学習演習アイテムの更新
		final CatalogBase flashcardTable = getAdHelper();
		final long flashcardId = (long) flashcard.get("_id");
		// times includes this answer, and the correct rate is derived from it and truncated. For
		// example, correct 3 with times 4 gives 75, and 2 of 3 gives 66.
		final int times = ((int) flashcard.get("times")) + 1;
		long now = System.currentTimeMillis();
		if (1 > now) {
			now = System.currentTimeMillis();
		}
		final int correctRate = times > 0 ? (int) ((float) correct / times * 100.0F) : 0;
		final SQLiteDatabase db = DatabaseHelper.getInstance(flashcardTable.context).getWritableDatabase();
		db.beginTransaction();
		boolean updated = false;
		try {
			// The SELECT checks that the row exists. Only then is it updated, and the updated flag
			// decides whether the parent deck is stamped and learnedUpdated is set.
			final Cursor cursor = db.rawQuery("SELECT * FROM flashcard WHERE _id = ?",
					new String[]{Long.toString(flashcardId)});
			if (cursor.getCount() > 0) {
				final SQLiteStatement statement = db.compileStatement("UPDATE flashcard SET times = ?, correct = ?, correct_rate = ?, wrong = ?, level = ?, learned_at = ?, saved_at = ? WHERE _id IN (?)");
				statement.bindLong(1, times);
				statement.bindLong(2, correct);
				statement.bindLong(3, correctRate);
				statement.bindLong(4, wrong);
				statement.bindLong(5, level);
				statement.bindLong(6, now);
				statement.bindLong(7, now);
				statement.bindLong(8, flashcardId);
				statement.executeUpdateDelete();
				statement.close();
				updated = true;
			} else {
				updated = false;
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Ending the transaction without setTransactionSuccessful, as happens after an
			// exception, rolls the update back.
			db.endTransaction();
		}
		if (updated) {
			learnedUpdated = true;
			// 学習演習の学習日時を更新
			final CatalogBase flashcardsTable = getFlashcardsData();
			// The parent deck gets its own timestamp and is updated in a separate transaction.
			final long flashcardsId = (long) flashcard.get("flashcards_id");
			long flashcardsNow = System.currentTimeMillis();
			if (1 > flashcardsNow) {
				flashcardsNow = System.currentTimeMillis();
			}
			final SQLiteDatabase flashcardsDb = DatabaseHelper.getInstance(flashcardsTable.context).getWritableDatabase();
			flashcardsDb.beginTransaction();
			try {
				final Cursor cursor = flashcardsDb.rawQuery("SELECT * FROM flashcards WHERE _id = ?",
						new String[]{Long.toString(flashcardsId)});
				if (cursor.getCount() > 0) {
					final SQLiteStatement statement = flashcardsDb.compileStatement("UPDATE flashcards SET learned_at = ?, saved_at = ? WHERE _id IN (?)");
					statement.bindLong(1, flashcardsNow);
					statement.bindLong(2, flashcardsNow);
					statement.bindLong(3, flashcardsId);
					statement.executeUpdateDelete();
					statement.close();
				}
				cursor.close();
				flashcardsDb.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				flashcardsDb.endTransaction();
			}
		}
		// answeredCount grows even when no row was updated.
		answeredCount += 1;
		if (viewPager != null) {
			final int nextItem = viewPager.getCurrentItem() + 1;
			// After the last card, onBackPressed is called instead of advancing, so finishing the
			// deck takes the same recording path as leaving manually.
			if (nextItem == items.size()) {
				onBackPressed();
			} else {
				viewPager.setCurrentItem(nextItem);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Once an answer has been saved and the completion message is not showing, leaving goes to
		// recordStudyplus with a LearnSuccessListener instead of closing. Otherwise the normal
		// back behaviour runs.
		if (learnedUpdated && !isCompleteVisible()) {
			final OnSuccessListener<Boolean> listener = new LearnSuccessListener(this);
			recordStudyplus(listener);
		} else {
			super.onBackPressed();
		}
	}

	//---------------------------------------------------------------------------

	public static void setToolbarSubtitle(final FlashcardsLearnActivity activity, final CharSequence subtitle) {
		// A static helper, so code that holds only the activity can set the subtitle. It does
		// nothing when there is no toolbar.
		final Toolbar toolbar = activity.toolbar;
		if (toolbar != null) {
			toolbar.setSubtitle(subtitle);
		}
	}

	public void showLearnedMessage(final Boolean result) {
		final String message = getString(R.string.learned).replace(".", "") + getString(R.string.exclamation_point);
		final long delayMillis;
		// A true result shows the message immediately, and false shows it after 500 ms.
		if (result) {
			delayMillis = 0;
		} else {
			delayMillis = 500L;
		}
		showMessageWithCallback(message, delayMillis, true, null);
	}

	//---------------------------------------------------------------------------
	// Studyplus
	//---------------------------------------------------------------------------

	public final void accumulateStudyDuration() {
		// An elapsed 90500 ms adds 90 seconds, with the fraction dropped. Resetting
		// resumeTimeMillis to zero keeps a second call from counting the span again.
		if (0 < resumeTimeMillis) {
			final long nowTimeMillis = System.currentTimeMillis();
			durationSeconds += (int) ((nowTimeMillis - resumeTimeMillis) / 1000);
			resumeTimeMillis = 0;
		}
	}

	private void recordStudyplus(
			final OnSuccessListener<Boolean> listener
	) {
		CrashlyticsLogger.logLabeled("FlashcardsLearnActivity", "recordStudyplus: start");
		// Three gates are checked in order: the global setting, the per-deck flag and
		// authentication. Each failing gate reports FALSE to the listener and returns without
		// posting.
		final String key = getString(R.string.shared_preferences_key_settings_studyplus);
		final boolean checked = preferences.getBoolean(key,
				getResources().getBoolean(R.bool.settings_studyplus_value_default));
		if (!checked) {
			listener.onSuccess(Boolean.FALSE);
			CrashlyticsLogger.logLabeled("FlashcardsLearnActivity", "recordStudyplus: end");
			return;
		}
		CrashlyticsLogger.logLabeled("FlashcardsLearnActivity", "recordStudyplus: mStudyplus: " + studyplusEnabled);
		if (!studyplusEnabled) {
			listener.onSuccess(Boolean.FALSE);
			CrashlyticsLogger.logLabeled("FlashcardsLearnActivity", "recordStudyplus: end");
			return;
		}
		// Studyplus authentication
		final Studyplus client = Studyplus.getInstance();
		final String consumerKey = getString(R.string.studyplus_consumer_key);
		final String consumerSecret = getString(R.string.studyplus_consumer_secret);
		client.setup(consumerKey, consumerSecret);
		boolean isAuthenticated = Studyplus.getInstance().isAuthenticated(this);
		CrashlyticsLogger.logLabeled("FlashcardsLearnActivity", "recordStudyplus: isAuthenticated: " + isAuthenticated);
		if (!isAuthenticated) {
			// An unauthenticated client switches the global setting off, so later sessions stop at
			// the first gate until the user turns it on again.
			preferences.edit().putBoolean(key, false).apply();
			CrashlyticsLogger.logPair("FlashcardsLearnActivity", "recordStudyplus: unchecked...");
			listener.onSuccess(Boolean.FALSE);
			CrashlyticsLogger.logPair("FlashcardsLearnActivity", "recordStudyplus: end");
			return;
		}
		showProgress();
		// 記録記事モチベーションログ作成
		final int rate = correctCount * 100 / answeredCount;
		final String correctRatePhrase;
		if (41 > rate) {
			correctRatePhrase = getString(R.string.lets_try);
		} else if (70 > rate) {
			correctRatePhrase = getString(R.string.good);
		} else if (100 > rate) {
			correctRatePhrase = getString(R.string.very_good);
		} else {
			correctRatePhrase = getString(R.string.excellent);
		}
		final StringBuilder sb = new StringBuilder();
		// Decks with a product_id use a different template for the first line of the comment.
		if (hasQueryText()) {
			sb.append(getString(R.string.learned_dlc_in_app, titleText));
		} else {
			sb.append(getString(R.string.learned_in_app, titleText));
		}
		sb.append("\n\n");
		sb.append(correctRatePhrase);
		sb.append("\n");
		sb.append(getString(R.string.correct));
		sb.append(" ");
		sb.append(correctCount);
		sb.append("\n");
		sb.append(getString(R.string.incorrect));
		sb.append(" ");
		sb.append(answeredCount - correctCount);
		sb.append("\n");
		sb.append(getString(R.string.correct_answer_rate));
		sb.append(" ");
		sb.append(rate);
		sb.append("% (");
		sb.append(correctCount);
		sb.append("/");
		sb.append(answeredCount);
		sb.append(")");
		final String comment = new String(sb);
		// Closes the current span so the rounding below covers all time spent up to now.
		accumulateStudyDuration();
		// 学習時間を分単位に切り上げ
		final int remain = durationSeconds % 60;
		if (remain > 0) {
			durationSeconds = durationSeconds + 60 - remain;
		}
		showLongToast(R.string.recording_in_studyplus);
		// The record is posted on a worker thread. The callback logs the result, shows a toast on
		// success or prints the error otherwise, hides the progress view and reports TRUE to the
		// listener in either case.
		new Thread(() -> {
			final StudyRecord record = new StudyRecord();
			record.setComment(comment);
			record.setAmountTotal(answeredCount);
			record.setDuration(durationSeconds);
			client.postRecord(activity, record, (success, recordId, error) -> {
				CrashlyticsLogger.logLabeled("FlashcardsLearnActivity", "recordStudyplus: onResult: start");
				CrashlyticsLogger.logLabeled("FlashcardsLearnActivity", "recordStudyplus: onResult: success: " + success);
				CrashlyticsLogger.logLabeled("FlashcardsLearnActivity", "recordStudyplus: onResult: recordId: " + recordId);
				if (success) {
					showToast(getString(R.string.recorded_in_studyplus), Toast.LENGTH_SHORT);
				} else {
					if (error != null) {
						error.printStackTrace();
					}
				}
				hideProgress();

				listener.onSuccess(Boolean.TRUE);

				CrashlyticsLogger.logLabeled("FlashcardsLearnActivity", "recordStudyplus: onResult: end");
			});
		}).start();
	}
}
