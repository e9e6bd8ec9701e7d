/*
 * Moves each selected flashcard into the destination the user picks, then refreshes the totals of
 * both the source (parentId) and the destination. openFlashcard does the moves and both recounts
 * on a background thread, and picking the current parent closes the screen without any work.
 */
package norvetec.flashcards.ui.select;

import app.flashcards.select.FlashcardsSelectActivity;
import app.logging.CrashlyticsLogger;
import norvetec.flashcards.R;

public class FlashcardsSelectMoveActivity extends FlashcardsSelectActivity {

  @Override
  public void initViews() {
    super.initViews();
    setSubtitleRes(R.string.select_destination);
  }

  @Override
  public void openFlashcard(long flashcardsId) {
    CrashlyticsLogger.logLabeled("FSMA", "onSelect: start");
    CrashlyticsLogger.logLabeled("FSMA", "onSelect: flashcardsId: " + flashcardsId);
    // Picking the set the cards already belong to would be a no-op move, so the screen just
    // closes.
    if (parentId == flashcardsId) {
      finish();
      return;
    }
    showProgress();
    new Thread(() -> {
      CrashlyticsLogger.logLabeled("FSMA", "onSelect: run: start");
      for (long _id : ids) {
        CrashlyticsLogger.logLabeled("FSMA", "onSelect: run: _id: " + _id);
        CrashlyticsLogger.logLabeled("FSMA", "onSelect: run: result: " + getAdHelper().moveFlashcard(_id, flashcardsId));
      }
      // A move changes two counts: the source loses cards and the destination gains them, so both
      // are recounted from stored data.
      getFlashcardsData().updateTotal(parentId, getAdHelper().countCards(parentId));
      getFlashcardsData().updateTotal(flashcardsId, getAdHelper().countCards(flashcardsId));
      showMessage(getString(R.string.moved).replace(".", "") + getString(R.string.exclamation_point));
      CrashlyticsLogger.logLabeled("FSMA", "onSelect: run: end");
    }).start();
    CrashlyticsLogger.logLabeled("FSMA", "onSelect: end");
  }
}
