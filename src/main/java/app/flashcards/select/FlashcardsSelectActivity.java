/*
 * Lists the decks returned by listUnassigned so one can be chosen, with each row showing the
 * deck's title, card count and a summary of its learning mode flags. onCreate validates the
 * launching intent and builds the list. Each onResume reloads the decks on a worker thread and
 * hands them to the adapter on the UI thread. The adapter places a header at position 0 and a
 * footer at the last position, so deck i sits at position i + 1, and tapping a row passes the
 * deck's _id to openFlashcard.
 */
package app.flashcards.select;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norvetec.flashcards.R;

import app.logging.CrashlyticsLogger;
import app.flashcards.ui.base.AdAdapter;
import app.flashcards.ui.base.FlashcardsListActivity2;

import java.util.List;
import java.util.Map;

@SuppressLint("Registered")
public class FlashcardsSelectActivity extends FlashcardsListActivity2 {

    /**
     * Ids from the launching intent's id list extra; onCreate closes the activity when this list
     * is missing or empty.
     */
    public List<Long> ids;

    public void initViews() {
        setContentView(R.layout.activity_flashcards_select);
        // Clicking the toolbar calls animateRecyclerScroll.
        initToolbar().setOnClickListener(v -> animateRecyclerScroll());
        setHomeIcon(R.drawable.outline_close_white_24, R.color.white);
        setTitle(R.string.flashcards);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdAdapter(activity) {

            @Override
            public int getItemCount() {
                // One slot is added for the header and one for the footer. For example, three
                // decks give five positions, with the decks at 1 to 3 and the footer at 4.
                return items.size() + 1 + 1;
            }

            // 1: header at the top, 2: footer at the bottom, 0: flashcards item
            @Override
            public int getItemViewType(int position) {
                if (position == 0) return 1;
                // This is checked after position 0, so with an empty list position 0 is the header
                // and position 1 the footer.
                if (getItemCount() - 1 == position) return 2;
                return 0;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                View itemView = holder.itemView;
                // Header and footer layouts have nothing to bind.
                if (holder.getItemViewType() != 0) {
                    return;
                }
                // The position is shifted by one to skip the header. The casts below unbox _id,
                // total and learning_mode, so each must be present with that type or binding
                // throws.
                final Map<String, Object> flashcards = items.get(position - 1);
                final long localId = (Long) flashcards.get("_id");
                final String flashcardsTitle = (String) flashcards.get("title");
                final TextView flashcardsListItemTitleTextView = itemView.findViewById(R.id.flashcards_list_item_title);
                flashcardsListItemTitleTextView.setText(flashcardsTitle);
                final ImageView flashcardsListItemEditImageView = itemView.findViewById(R.id.flashcards_list_item_edit);
                flashcardsListItemEditImageView.setVisibility(View.GONE);
                final int total = (Integer) flashcards.get("total");
                final TextView flashcardsListItemTotalTextView = itemView.findViewById(R.id.flashcards_list_item_total);
                flashcardsListItemTotalTextView.setText(String.valueOf(total));

                int selectedLearningMode = (Integer) flashcards.get("learning_mode");
                // A mode of 0 is shown as 0x80, the forgetting-curve option.
                if (selectedLearningMode == 0) {
                    selectedLearningMode = 0x80;
                }
                int resId = 0;
                final TextView flashcardsListItemLearningModeTextViewTop = itemView.findViewById(R.id.flashcards_list_item_learning_mode_top);
                // The top line takes one base label, with 0x80 winning over 0x01 and 0x01 over
                // 0x02, and then appends labels for 0x04 and 0x08.
                if ((selectedLearningMode & 0x80) == 0x80) {
                    resId = R.string.based_on_forgetting_curve;
                } else if ((selectedLearningMode & 0x01) == 0x01) {
                    resId = R.string.all_flashcards;
                } else if ((selectedLearningMode & 0x02) == 0x02) {
                    resId = R.string.not_yet_learned_flashcards;
                }
                String rate = (resId > 0) ? getString(resId) : "";
                if ((selectedLearningMode & 0x04) == 0x04) {
                    if (!"".equals(rate)) rate += (", " + getString(R.string.incorrect_ans));
                    else rate += getString(R.string.incorrect_answers);
                }
                // If 0x04 alone produced the long incorrect_answers label, it is swapped for the
                // short incorrect_ans form before appending, so both parts use short forms. For
                // example, 0x0C gives incorrect_ans followed by correct_ans, while 0x08 alone
                // gives correct_answers.
                if ((selectedLearningMode & 0x08) == 0x08) {
                    if (!"".equals(rate)) {
                        final String incorrectAnswers = getString(R.string.incorrect_answers);
                        if (incorrectAnswers.equals(rate)) {
                            rate = getString(R.string.incorrect_ans);
                        }
                        rate += (", " + getString(R.string.correct_ans));
                    } else {
                        rate += getString(R.string.correct_answers);
                    }
                }
                // The summary is empty when none of 0x80, 0x01, 0x02, 0x04 or 0x08 is set, for
                // example a mode of 0x10, and the top line is then hidden.
                if (!"".equals(rate)) {
                    flashcardsListItemLearningModeTextViewTop.setVisibility(View.VISIBLE);
                    flashcardsListItemLearningModeTextViewTop.setText(rate);
                } else {
                    flashcardsListItemLearningModeTextViewTop.setVisibility(View.GONE);
                }
                final TextView flashcardsListItemLearningModeTextViewBottom = itemView.findViewById(R.id.flashcards_list_item_learning_mode_bottom);
                // The bottom line shows one correct-rate threshold, with 0x10 taking priority over
                // 0x20 and 0x20 over 0x40. resId is reset to 0 otherwise so the top line's value
                // is not reused.
                if ((selectedLearningMode & 0x10) == 0x10) {
                    resId = R.string.correct_ans_rate_40_lower;
                } else if ((selectedLearningMode & 0x20) == 0x20) {
                    resId = R.string.correct_ans_rate_under_50;
                } else if ((selectedLearningMode & 0x40) == 0x40) {
                    resId = R.string.correct_ans_rate_under_70;
                } else {
                    resId = 0;
                }
                if (resId > 0) {
                    flashcardsListItemLearningModeTextViewBottom.setVisibility(View.VISIBLE);
                    flashcardsListItemLearningModeTextViewBottom.setText(resId);
                } else {
                    flashcardsListItemLearningModeTextViewBottom.setVisibility(View.GONE);
                }
                // The edit icon and row footer are both hidden, so the row serves only as a
                // selection target.
                itemView.findViewById(R.id.flashcards_list_item_footer).setVisibility(View.GONE);
                itemView.setOnClickListener(v -> {
                    openFlashcard(localId);
                });
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // These view types match getItemViewType: 1 is the header, 2 is the footer, and
                // any other value is a deck row.
                switch (viewType) {
                    case 1:
                        return new ViewHolder(inflater.inflate(R.layout.flashcards_list_item_header, parent, false));
                    case 2:
                        return new ViewHolder(inflater.inflate(R.layout.flashcards_list_footer, parent, false));
                    default:
                        return new ViewHolder(inflater.inflate(R.layout.flashcards_list_item, parent, false));
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent i = getIntent();
        // Both the parent id extra and the id list extra must be present before views are built;
        // otherwise the activity closes at once.
        if (!i.hasExtra("norvetec.intent.extra.PARENT_ID")) {
            finish();
            return;
        }
        if (!i.hasExtra("norvetec.intent.extra.ID")) {
            finish();
            return;
        }
        initViews();

        parentId = i.getLongExtra("norvetec.intent.extra.PARENT_ID", 0L);
        CrashlyticsLogger.logLabeled("FSA", "onCreate: mId: " + parentId);
        // A parent id of 0 also closes the activity. This is the default getLongExtra returns when
        // the extra cannot be read as a long.
        if (0L == parentId) {
            finish();
            return;
        }
        ids = (List<Long>) i.getSerializableExtra("norvetec.intent.extra.ID");
        CrashlyticsLogger.logLabeled("FSA", "onCreate: mIds: " + ids);

        // A null or empty id list closes the activity. This is the last step, so no return is
        // needed.
        if (ids == null || ids.size() == 0) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress indicator stays until the UI-thread callback runs, and a new thread is
        // started on every resume.
        showProgress();
        new Thread(() -> {
            final List<Map<String, Object>> list =
                    getFlashcardsData().listUnassigned(getFlashcardsData().getSorting());
            // items is replaced only on the UI thread, where the adapter reads it, and only then
            // does notifyDataSetChanged redraw all rows.
            runOnUiThread(() -> {
                items = list;
                adapter.notifyDataSetChanged();
                hideProgress();
            });
        }).start();
    }

    public void openFlashcard(long id) {
    }
}
