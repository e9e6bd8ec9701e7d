/*
 * Holds a fixed in-memory catalog of fourteen Japanese-locale English vocabulary flashcard decks,
 * for first- and second-year junior high school, each described by one string-keyed map. The list
 * is built once, when the class is initialised, through double-brace initialisation, and every
 * entry uses the same set of keys. Callers read the static decks list directly, with no instance
 * needed. The protected constructor only forwards null to the CardSetCatalog constructor.
 */
package app.catalog;

import norvetec.flashcards.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends CardSetCatalog but adds no methods of its own, so the static list below is the only data
 * this class contributes.
 */
public class DeckCatalog extends CardSetCatalog {

    /**
     * The final modifier fixes only the reference, so the ArrayList and each HashMap in it stay
     * mutable and are shared by every reader in the process. The list keeps insertion order,
     * first-year decks then second-year, while key order inside each HashMap is unspecified.
     * Values are typed Object, so readers must cast each one by key: String for the text fields,
     * Integer for icon and series, Boolean for paid.
     */
    public static final List<Map<String, Object>> decks = new ArrayList<Map<String, Object>>() {{
        // Each add creates an anonymous HashMap subclass whose instance initialiser runs the put
        // calls, so the map is already filled when it is added to the list.
        add(new HashMap<String, Object>() {{
            // In every entry the _id equals file_name without its .csv suffix, so a change to one
            // has to be matched in the other.
            put("_id", "junior_high_school_first_grade_english_word_noun_ja");
            put("file_name", "junior_high_school_first_grade_english_word_noun_ja.csv");
            put("title", "中一英単語 名詞");
            // The description is joined from string literals with +, so it is stored as one string
            // with no separators between the sentences.
            put("description", "中学一年生で覚えておきたい基本の英単語「名詞」をカードにしました。" +
                    "コンパクトな単語帳なら、マイペースで無理なく手軽に取り組めます。" +
                    "中間・期末テスト対策用にも、テスト前の記憶喚起にも使える？！");
            // This key is spelled with a space, unlike the underscore-separated keys around it, so
            // lookups must use exactly "provided date".
            put("provided date", "2019/04/16");
            // Stores an int resource id from the generated R class, autoboxed to Integer by put.
            // All fourteen entries use the same drawable.
            put("icon", R.drawable.baseline_book_open_page_variant_white_48);
            // Every entry in the list sets series to 5, so this field does not tell the decks
            // apart.
            put("series", 5);
            // Only two entries set paid to true: this first-year noun deck and the second-year
            // noun deck. The other twelve set it to false.
            put("paid", true);
            // The same value, front, is set on all fourteen entries.
            put("collection_side", "front");
            put("provider", "EXAMPLEDECKS");
            put("locale", "ja");
        }});
        add(new HashMap<String, Object>() {{
            put("_id", "junior_high_school_first_grade_english_word_pronoun_ja");
            put("file_name", "junior_high_school_first_grade_english_word_pronoun_ja.csv");
            put("title", "中一英単語 代名詞");
            put("description", "中学一年生で覚えておきたい基本の英単語「代名詞」をカードにしました。" +
                    "コンパクトな単語帳なら、マイペースで無理なく手軽に取り組めます。" +
                    "中間・期末テスト対策用にも、テスト前の記憶喚起にも使える？！");
            put("provided date", "2019/04/16");
            put("icon", R.drawable.baseline_book_open_page_variant_white_48);
            put("series", 5);
            put("paid", false);
            put("collection_side", "front");
            put("provider", "EXAMPLEDECKS");
            put("locale", "ja");
        }});
        add(new HashMap<String, Object>() {{
            put("_id", "junior_high_school_first_grade_english_word_verb_ja");
            put("file_name", "junior_high_school_first_grade_english_word_verb_ja.csv");
            put("title", "中一英単語 動詞");
            put("description", "中学一年生で覚えておきたい基本の英単語「動詞」をカードにしました。" +
                    "コンパクトな単語帳なら、マイペースで無理なく手軽に取り組めます。" +
                    "中間・期末テスト対策用にも、テスト前の記憶喚起にも使える？！");
            put("provided date", "2019/04/16");
            put("icon", R.drawable.baseline_book_open_page_variant_white_48);
            put("series", 5);
            put("paid", false);
            put("collection_side", "front");
            put("provider", "EXAMPLEDECKS");
            put("locale", "ja");
        }});
        add(new HashMap<String, Object>() {{
            put("_id", "junior_high_school_first_grade_english_word_adjective_ja");
            put("file_name", "junior_high_school_first_grade_english_word_adjective_ja.csv");
            put("title", "中一英単語 形容詞");
            put("description", "中学一年生で覚えておきたい基本の英単語「形容詞」をカードにしました。" +
                    "コンパクトな単語帳なら、マイペースで無理なく手軽に取り組めます。" +
                    "中間・期末テスト対策用にも、テスト前の記憶喚起にも使える？！");
            put("provided date", "2019/04/16");
            put("icon", R.drawable.baseline_book_open_page_variant_white_48);
            put("series", 5);
            put("paid", false);
            put("collection_side", "front");
            put("provider", "EXAMPLEDECKS");
            put("locale", "ja");
        }});
        add(new HashMap<String, Object>() {{
            put("_id", "junior_high_school_first_grade_english_word_adverb_ja");
            put("file_name", "junior_high_school_first_grade_english_word_adverb_ja.csv");
            put("title", "中一英単語 副詞");
            put("description", "中学一年生で覚えておきたい基本の英単語「副詞」をカードにしました。" +
                    "コンパクトな単語帳なら、マイペースで無理なく手軽に取り組めます。" +
                    "中間・期末テスト対策用にも、テスト前の記憶喚起にも使える？！");
            put("provided date", "2019/04/16");
            put("icon", R.drawable.baseline_book_open_page_variant_white_48);
            put("series", 5);
            put("paid", false);
            put("collection_side", "front");
            put("provider", "EXAMPLEDECKS");
            put("locale", "ja");
        }});
        add(new HashMap<String, Object>() {{
            // This id names only auxiliary verbs, but the title and description cover auxiliary
            // verbs, articles, conjunctions and prepositions, so the id cannot be derived from the
            // title.
            put("_id", "junior_high_school_first_grade_english_word_auxiliary_verb_ja");
            put("file_name", "junior_high_school_first_grade_english_word_auxiliary_verb_ja.csv");
            put("title", "中一英単語 助動詞・冠詞・接続詞・前置詞");
            put("description", "中学一年生で覚えておきたい基本の英単語「助動詞・冠詞・接続詞・前置詞」をカードにしました。" +
                    "コンパクトな単語帳なら、マイペースで無理なく手軽に取り組めます。" +
                    "中間・期末テスト対策用にも、テスト前の記憶喚起にも使える？！");
            put("provided date", "2019/04/16");
            put("icon", R.drawable.baseline_book_open_page_variant_white_48);
            put("series", 5);
            put("paid", false);
            put("collection_side", "front");
            put("provider", "EXAMPLEDECKS");
            put("locale", "ja");
        }});
        add(new HashMap<String, Object>() {{
            // The three level decks drop the _ja suffix from _id and file_name that the
            // part-of-speech decks carry, so code that builds ids from a pattern must treat both
            // forms.
            put("_id", "junior_high_school_first_grade_english_word_level_beginner");
            put("file_name", "junior_high_school_first_grade_english_word_level_beginner.csv");
            put("title", "中学校一年生の英単語 初級レベル");
            // The level decks add one sentence to the shared first-year description, which gives
            // four joined literals instead of three.
            put("description", "中学校一年生の英単語「初級レベル」をカードにしました。" +
                    "暗記や勉強にお役立ち。" +
                    "コンパクトな単語帳なら、マイペースで無理なく手軽に取り組めます。" +
                    "中間・期末テスト対策用にも、テスト前の記憶喚起にも使える？！");
            put("provided date", "2019/04/16");
            put("icon", R.drawable.baseline_book_open_page_variant_white_48);
            put("series", 5);
            put("paid", false);
            put("collection_side", "front");
            put("provider", "EXAMPLEDECKS");
            put("locale", "ja");
        }});
        add(new HashMap<String, Object>() {{
            put("_id", "junior_high_school_first_grade_english_word_level_intermediate");
            put("file_name", "junior_high_school_first_grade_english_word_level_intermediate.csv");
            put("title", "中学校一年生の英単語 中級レベル");
            put("description", "中学校一年生の英単語「中級レベル」をカードにしました。" +
                    "暗記や勉強にお役立ち。" +
                    "コンパクトな単語帳なら、マイペースで無理なく手軽に取り組めます。" +
                    "中間・期末テスト対策用にも、テスト前の記憶喚起にも使える？！");
            put("provided date", "2019/04/16");
            put("icon", R.drawable.baseline_book_open_page_variant_white_48);
            put("series", 5);
            put("paid", false);
            put("collection_side", "front");
            put("provider", "EXAMPLEDECKS");
            put("locale", "ja");
        }});
        add(new HashMap<String, Object>() {{
            put("_id", "junior_high_school_first_grade_english_word_level_advanced");
            put("file_name", "junior_high_school_first_grade_english_word_level_advanced.csv");
            put("title", "中学校一年生の英単語 上級レベル");
            put("description", "中学校一年生の英単語「上級レベル」をカードにしました。" +
                    "暗記や勉強にお役立ち。" +
                    "コンパクトな単語帳なら、マイペースで無理なく手軽に取り組めます。" +
                    "中間・期末テスト対策用にも、テスト前の記憶喚起にも使える？！");
            put("provided date", "2019/04/16");
            put("icon", R.drawable.baseline_book_open_page_variant_white_48);
            put("series", 5);
            put("paid", false);
            put("collection_side", "front");
            put("provider", "EXAMPLEDECKS");
            put("locale", "ja");
        }});
        add(new HashMap<String, Object>() {{
            // The second-year block starts here. Its descriptions use a different shared text,
            // while the other keys keep the same values as in the first-year entries.
            put("_id", "junior_high_school_second_grade_english_word_noun_ja");
            put("file_name", "junior_high_school_second_grade_english_word_noun_ja.csv");
            put("title", "中学二年生の基礎英単語 名詞");
            put("description", "基礎力が身につくことを目指した中学二年生の英単語「名詞」をカードにしました。" +
                    "表には単語の綴り、裏には単語の意味を表記。" +
                    "定期テスト前にも、通学時間などでもチェックして、得点アップを目指そう！");
            put("provided date", "2019/04/16");
            put("icon", R.drawable.baseline_book_open_page_variant_white_48);
            put("series", 5);
            // The second-year noun deck is the only second-year entry marked paid.
            put("paid", true);
            put("collection_side", "front");
            put("provider", "EXAMPLEDECKS");
            put("locale", "ja");
        }});
        add(new HashMap<String, Object>() {{
            put("_id", "junior_high_school_second_grade_english_word_verb_ja");
            put("file_name", "junior_high_school_second_grade_english_word_verb_ja.csv");
            put("title", "中学二年生の基礎英単語 動詞");
            put("description", "基礎力が身につくことを目指した中学二年生の英単語「動詞」をカードにしました。" +
                    "表には単語の綴り、裏には単語の意味を表記。" +
                    "定期テスト前にも、通学時間などでもチェックして、得点アップを目指そう！");
            put("provided date", "2019/04/16");
            put("icon", R.drawable.baseline_book_open_page_variant_white_48);
            put("series", 5);
            put("paid", false);
            put("collection_side", "front");
            put("provider", "EXAMPLEDECKS");
            put("locale", "ja");
        }});
        add(new HashMap<String, Object>() {{
            put("_id", "junior_high_school_second_grade_english_word_adjective_ja");
            put("file_name", "junior_high_school_second_grade_english_word_adjective_ja.csv");
            put("title", "中学二年生の基礎英単語 形容詞");
            put("description", "基礎力が身につくことを目指した中学二年生の英単語「形容詞」をカードにしました。" +
                    "表には単語の綴り、裏には単語の意味を表記。" +
                    "定期テスト前にも、通学時間などでもチェックして、得点アップを目指そう！");
            put("provided date", "2019/04/16");
            put("icon", R.drawable.baseline_book_open_page_variant_white_48);
            put("series", 5);
            put("paid", false);
            put("collection_side", "front");
            put("provider", "EXAMPLEDECKS");
            put("locale", "ja");
        }});
        add(new HashMap<String, Object>() {{
            put("_id", "junior_high_school_second_grade_english_word_adverb_ja");
            put("file_name", "junior_high_school_second_grade_english_word_adverb_ja.csv");
            put("title", "中学二年生の基礎英単語 副詞");
            put("description", "基礎力が身につくことを目指した中学二年生の英単語「副詞」をカードにしました。" +
                    "表には単語の綴り、裏には単語の意味を表記。" +
                    "定期テスト前にも、通学時間などでもチェックして、得点アップを目指そう！");
            put("provided date", "2019/04/16");
            put("icon", R.drawable.baseline_book_open_page_variant_white_48);
            put("series", 5);
            put("paid", false);
            put("collection_side", "front");
            put("provider", "EXAMPLEDECKS");
            put("locale", "ja");
        }});
        add(new HashMap<String, Object>() {{
            // The _id ends in pronoun, but the title groups pronouns, auxiliary verbs,
            // conjunctions and prepositions, the same mismatch as the first-year auxiliary verb
            // entry.
            put("_id", "junior_high_school_second_grade_english_word_pronoun_ja");
            put("file_name", "junior_high_school_second_grade_english_word_pronoun_ja.csv");
            put("title", "中学二年生の基礎英単語 代名詞・助動詞・接続詞・前置詞");
            put("description", "基礎力が身につくことを目指した中学二年生の英単語「代名詞・助動詞・接続詞・前置詞」をカードにしました。" +
                    "表には単語の綴り、裏には単語の意味を表記。" +
                    "定期テスト前にも、通学時間などでもチェックして、得点アップを目指そう！");
            put("provided date", "2019/04/16");
            put("icon", R.drawable.baseline_book_open_page_variant_white_48);
            put("series", 5);
            put("paid", false);
            put("collection_side", "front");
            put("provider", "EXAMPLEDECKS");
            put("locale", "ja");
        }});
    }};

    /**
     * Being protected, only subclasses or classes in app.catalog can create an instance. Reading
     * decks needs no instance, because the list is filled when the class is initialised.
     */
    protected DeckCatalog() {
        // Passes null as the single argument to the CardSetCatalog constructor, so that
        // constructor is called with null each time this class is instantiated.
        super(null);
    }

}
