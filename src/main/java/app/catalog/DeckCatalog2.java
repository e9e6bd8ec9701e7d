/*
 * Holds a fixed table of eleven flashcard deck descriptors, each a string-keyed map of metadata,
 * exposed through one static list. The list and its maps are filled once, when the class is
 * initialized, by instance-initializer blocks on anonymous ArrayList and HashMap subclasses.
 * Reading them needs no instance. Every map carries the same twelve keys and differs only in
 * values. Values are typed as Object, so a reader must cast each one to the type stored here.
 */
package app.catalog;

import norvetec.flashcards.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no methods of its own; what it adds to the superclass is the static deck table below.
 */
public class DeckCatalog2 extends CardSetCatalog {

    /**
     * Protected, so only subclasses or classes in this package can construct it. It passes null as
     * the sole superclass argument.
     */
    protected DeckCatalog2() {
        super(null);
    }

    /**
     * Built during class initialization by an anonymous ArrayList subclass whose instance block
     * calls add eleven times. List index follows the order of those calls, so the first deck here
     * is at index 0 and the last at index 10. The final modifier fixes only which list the field
     * refers to.
     */
    public static final List<Map<String, Object>> decks = new ArrayList<>() {{
        // Each deck is an anonymous HashMap subclass filled by put calls. HashMap keeps no
        // insertion order, so iterating a map's keys need not follow the order written here.
        add(new HashMap<>() {{
            // In every entry the _id equals file_name with the .csv suffix removed; this id plus
            // ".csv" gives the file name two lines down.
            put("_id", "english_word_idiom_easy_mistake_in_entrance_exam_100_ja");
            put("note_id", "n4fea40a0b4a5");
            put("file_name", "english_word_idiom_easy_mistake_in_entrance_exam_100_ja.csv");
            put("title", "入試で間違いやすい英単語・熟語 100");
            put("description", "大学入試で間違いやすい「英単語・熟語」をカードにしました。合計「100」フレーズを収録。カード表面には「英単語・熟語」を、裏面には「意味」を掲載。試験前は新しく難しい単語を覚えるよりも、間違えやすい単語を改めて見返すのが効果的？！");
            // All eleven decks store the same drawable reference. It is an int autoboxed to
            // Integer, so a reader casts it to Integer.
            put("icon", R.drawable.baseline_teach_white_48);
            // The literal 2 is autoboxed to Integer and is the same in every entry.
            put("series", 2);
            put("provider", "ACME DECKS");
            // Unlike the underscore-separated keys, this key contains a space, so lookups must use
            // that exact string. The value is a plain String, not a parsed date.
            put("provided date", "2019/04/07");
            // Autoboxed Boolean. Only three decks in this table store false: this one and two
            // proverb decks further down. The other eight store true.
            put("paid", false);
            put("collection_side", "front");
            put("locale", "ja");
        }});
        add(new HashMap<>() {{
            put("_id", "in_the_exam_english_idioms_ja");
            put("note_id", "n3485dfd0a4ce");
            put("file_name", "in_the_exam_english_idioms_ja.csv");
            put("title", "試験に出た！英熟語（イディオム）");
            put("description", "大学入試で実際に出題された「英熟語（イディオム）」をカードにしました。合計「116」フレーズを収録。カード表面には「英熟語（イディオム）」を、裏面には「意味」を掲載！");
            put("icon", R.drawable.baseline_teach_white_48);
            put("series", 2);
            put("provider", "ACME DECKS");
            put("provided date", "2019/04/04");
            put("paid", true);
            put("collection_side", "front");
            put("locale", "ja");
        }});
        add(new HashMap<>() {{
            put("_id", "in_the_exam_english_adverb_ja");
            put("note_id", "ne476f20f5f7c");
            put("file_name", "in_the_exam_english_adverb_ja.csv");
            put("title", "試験に出た！英単語（副詞）");
            put("description", "大学入試で実際に出題された「英単語（副詞）」をカードにしました。合計「224」単語を収録。カード表面には「英単語（副詞）」を、裏面には「意味」を掲載！");
            put("icon", R.drawable.baseline_teach_white_48);
            put("series", 2);
            put("provider", "ACME DECKS");
            put("provided date", "2019/04/04");
            put("paid", true);
            put("collection_side", "front");
            put("locale", "ja");
        }});
        add(new HashMap<>() {{
            put("_id", "in_the_exam_english_verb_ja");
            put("note_id", "nf25226f21dc5");
            put("file_name", "in_the_exam_english_verb_ja.csv");
            put("title", "試験に出た！英単語（動詞）");
            put("description", "大学入試で実際に出題された「英単語（動詞）」をカードにしました。合計「551」単語を収録。カード表面には「英単語（動詞）」を、裏面には「意味」を掲載！");
            put("icon", R.drawable.baseline_teach_white_48);
            put("series", 2);
            put("provider", "ACME DECKS");
            put("provided date", "2019/04/04");
            put("paid", true);
            put("collection_side", "front");
            put("locale", "ja");
        }});
        add(new HashMap<>() {{
            put("_id", "in_the_exam_english_adjective_ja");
            put("note_id", "n1c99035bc062");
            put("file_name", "in_the_exam_english_adjective_ja.csv");
            put("title", "試験に出た！英単語（形容詞）");
            put("description", "大学入試で実際に出題された「英単語（形容詞）」をカードにしました。合計「570」単語を収録。カード表面には「英単語（形容詞）」を、裏面には「意味」を掲載！");
            put("icon", R.drawable.baseline_teach_white_48);
            put("series", 2);
            put("provider", "ACME DECKS");
            put("provided date", "2019/04/04");
            put("paid", true);
            put("collection_side", "front");
            put("locale", "ja");
        }});
        add(new HashMap<>() {{
            put("_id", "in_the_exam_english_noun_ja");
            put("note_id", "n76637eca93e1");
            put("file_name", "in_the_exam_english_noun_ja.csv");
            put("title", "試験に出た！英単語（名詞）");
            put("description", "大学入試で実際に出題された「英単語（名詞）」をカードにしました。合計「1374」単語を収録。カード表面には「英単語（名詞）」を、裏面には「意味」を掲載！");
            put("icon", R.drawable.baseline_teach_white_48);
            put("series", 2);
            put("provider", "ACME DECKS");
            put("provided date", "2019/04/04");
            put("paid", true);
            put("collection_side", "front");
            put("locale", "ja");
        }});
        add(new HashMap<>() {{
            put("_id", "in_the_exam_english_word_ja");
            put("note_id", "nd1568d9f8805");
            put("file_name", "in_the_exam_english_word_ja.csv");
            put("title", "試験に出た！英単語");
            // The description says this deck contains every card of the adverb, verb, adjective
            // and noun decks above, and its stated total matches their stated counts: 224 + 551 +
            // 570 + 1374 = 2719. The \n\n puts a blank line inside the description string.
            put("description", "大学入試で実際に出題された「英単語」をカードにしました。合計「2719」単語を収録。カード表面には「英単語」を、裏面には「意味」を掲載！\n\n※この英単語には「副詞」「動詞」「形容詞」「名詞」の全カードが含まれています");
            put("icon", R.drawable.baseline_teach_white_48);
            put("series", 2);
            put("provider", "ACME DECKS");
            put("provided date", "2019/04/04");
            put("paid", true);
            put("collection_side", "front");
            put("locale", "ja");
        }});
        add(new HashMap<>() {{
            put("_id", "careful_selection_english_proverbs_ja");
            put("note_id", "ne7aeb936c6de");
            put("file_name", "careful_selection_english_proverbs_ja.csv");
            put("title", "厳選 英語のことわざ");
            put("description", "大学受験で押さえておきたい「英語のことわざ」を厳選してカードにしました。カード表面には「英語のことわざ」を、裏面には「日本語の意味（日本語のことわざ）」を掲載。長文読解から選択問題まで、これだけ押さえておけば大丈夫？！");
            put("icon", R.drawable.baseline_teach_white_48);
            put("series", 2);
            put("provider", "ACME DECKS");
            put("provided date", "2019/04/04");
            put("paid", false);
            put("collection_side", "front");
            put("locale", "ja");
        }});
        add(new HashMap<>() {{
            put("_id", "frequent_exams_english_proverbs_hold_ja");
            put("note_id", "n4239dd5b5fda");
            put("file_name", "frequent_exams_english_proverbs_hold_ja.csv");
            put("title", "受験頻出 押さえておきたい英語のことわざ");
            put("description", "大学受験に頻出の押さえておきたい「英語のことわざ」をカードにしました。カード表面には「英語のことわざ」を、裏面には「日本語の意味（日本語のことわざ）」を掲載。単語に加えて、ことわざも暗記すれば、点数アップも間違いなし？！");
            put("icon", R.drawable.baseline_teach_white_48);
            put("series", 2);
            put("provider", "ACME DECKS");
            put("provided date", "2019/04/12");
            put("paid", false);
            put("collection_side", "front");
            put("locale", "ja");
        }});
        add(new HashMap<>() {{
            put("_id", "english_proverbs_for_entrance_examination_ja");
            put("note_id", "na2847b2adfad");
            put("file_name", "english_proverbs_for_entrance_examination_ja.csv");
            put("title", "入試に出る英語のことわざ");
            put("description", "大学入試に出る「英語のことわざ」をカードにしました。カード表面には「英語のことわざ」を、裏面には「日本語の意味（日本語のことわざ）」を掲載。試験の前に見直せば、思わぬ得点アップに繋がるかも？！");
            put("icon", R.drawable.baseline_teach_white_48);
            put("series", 2);
            put("provider", "ACME DECKS");
            put("provided date", "2019/04/04");
            put("paid", true);
            put("collection_side", "front");
            put("locale", "ja");
        }});
        add(new HashMap<>() {{
            put("_id", "frequent_university_exams_english_proverb_ja");
            put("note_id", "n667e5fd49d51");
            put("file_name", "frequent_university_exams_english_proverb_ja.csv");
            // This entry puts icon and series in a different order from the others. Because each
            // deck is a HashMap, the resulting map is the same either way.
            put("icon", R.drawable.baseline_teach_white_48);
            put("title", "大学受験頻出 英語のことわざ");
            put("series", 2);
            put("description", "大学受験で頻出の「英語のことわざ」をカードにしました。カード表面には「英語のことわざ」を、裏面には「日本語の意味（日本語のことわざ）」を掲載。コツコツ覚えたそのフレーズは、長文読解やその他思わぬ形で役に立つかも？！");
            put("provider", "ACME DECKS");
            put("provided date", "2019/04/04");
            put("paid", true);
            put("collection_side", "front");
            put("locale", "ja");
        }});
    }};
}
