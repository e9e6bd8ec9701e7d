/*
 * Copies each selected flashcard into the destination the user picks, then refreshes that
 * destination's stored total and shows a confirmation. openFlashcard receives the picked
 * destination id and runs the copy loop and the count update on a new background thread.
 */
package norvetec.flashcards.ui.select;

import app.flashcards.select.FlashcardsSelectActivity;
import app.logging.CrashlyticsLogger;
import norvetec.flashcards.R;

public class FlashcardsSelectCopyActivity extends FlashcardsSelectActivity {

  @Override
  public void initViews() {
    super.initViews();
    // Only the subtitle differs from the inherited selection screen, so the user knows the pick is
    // a copy target.
    setSubtitleRes(R.string.select_copy_destination);
  }

  @Override
  public void openFlashcard(long flashcardsId) {
    CrashlyticsLogger.logLabeled("FSCA", "onSelect: start");
    CrashlyticsLogger.logLabeled("FSCA", "onSelect: flashcardsId: " + flashcardsId);
    showProgress();
    new Thread(() -> {
      CrashlyticsLogger.logLabeled("FSCA", "onSelect: run: start");
      // Each id in the inherited ids list is copied into flashcardsId, and the copy result is only
      // logged.
      for (long _id : ids) {
        CrashlyticsLogger.logLabeled("FSCA", "onSelect: run: _id: " + _id);
        CrashlyticsLogger.logLabeled("FSCA", "onSelect: run: result: " + getAdHelper().copyFlashcard(_id, flashcardsId));
      }
      // The total is recounted from stored cards rather than incremented, so it stays correct even
      // if a copy returned a failure result.
      getFlashcardsData().updateTotal(flashcardsId, getAdHelper().countCards(flashcardsId));
      showMessage(getString(R.string.copied).replace(".", "") + getString(R.string.exclamation_point));
      CrashlyticsLogger.logLabeled("FSCA", "onSelect: run: end");
    }).start();
    CrashlyticsLogger.logLabeled("FSCA", "onSelect: end");
  }
}
