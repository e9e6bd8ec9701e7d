/*
 * Holds a fixed, static catalog of four preset flashcard decks, each described by a map of string
 * keys. The keys cover id, note id, CSV file name, title, description, provided date, icon,
 * series, paid flag, collection side, provider and locale. The list is built once when the class
 * loads and can be read as PresetDecks.presets without creating an instance.
 */
package app.catalog;

import norvetec.flashcards.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresetDecks extends CardSetCatalog {

    /**
     * Double-brace initialization builds anonymous subclasses of ArrayList and HashMap. The field
     * is final, but the list and its maps can still be modified by any caller.
     */
    public static final List<Map<String, Object>> presets = new ArrayList<Map<String, Object>>() {
        {
            add(new HashMap<String, Object>(){
                {
                    // Values are mixed types: icon and series are Integer, paid is Boolean and the
                    // rest are String, so readers must cast by key.
                    put("_id", "korean_basic_flashcards_number_han_ja");
                    put("note_id", "nd3274f649c71");
                    // file_name is _id with a ".csv" suffix in each of the four entries.
                    put("file_name", "korean_basic_flashcards_number_han_ja.csv");
                    put("title", "韓国語 きほん単語帳〈数字・漢数詞〉");
                    put("description", "ハングルの基礎単語「数字・漢数詞」をカードにしました。\n" +
                            "\n" +
                            "＼単語カードは言語学習の原点／\n" +
                            "入門・初級レベルの韓国語学習者に最適な単語帳です。単語帳Ｆの効率的で効果的な暗記法なら、韓国語をモノにできる日も近い？！");
                    // This key contains a space, so lookups must use exactly "provided date".
                    put("provided date", "2019/04/12");
                    // A drawable resource id, resolved through Android resources rather than a
                    // file path. All four presets share this icon.
                    put("icon", R.drawable.baseline_yin_yang_white_48);
                    put("series", 4);
                    put("paid", false);
                    put("collection_side", "front");
                    put("provider", "SAMPLEWORKS");
                    put("locale", "ja");
                }
            });
            add(new HashMap<String, Object>(){
                {
                    put("_id", "korean_basic_flashcards_number_specific_ja");
                    put("note_id", "n9b6b31e84fb0");
                    put("file_name", "korean_basic_flashcards_number_specific_ja.csv");
                    put("title", "韓国語 きほん単語帳〈数字・固有数詞〉");
                    put("description", "ハングルの基礎単語「数字・固有数詞」をカードにしました。\n" +
                            "\n" +
                            "＼単語カードは言語学習の原点／\n" +
                            "入門・初級レベルの韓国語学習者に最適な単語帳です。単語帳Ｆの効率的で効果的な暗記法なら、韓国語をモノにできる日も近い？！");
                    put("provided date", "2019/04/12");
                    put("icon", R.drawable.baseline_yin_yang_white_48);
                    put("series", 4);
                    put("paid", false);
                    put("collection_side", "front");
                    put("provider", "SAMPLEWORKS");
                    put("locale", "ja");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("_id", "korean_basic_flashcards_day_of_the_week_ja");
                    put("note_id", "n58d1d2c0a2ac");
                    put("file_name", "korean_basic_flashcards_day_of_the_week_ja.csv");
                    put("title", "韓国語 きほん単語帳〈曜日〉");
                    put("description", "ハングルの基礎単語「曜日」をカードにしました。\n" +
                            "\n" +
                            "＼単語カードは言語学習の原点／\n" +
                            "入門・初級レベルの韓国語学習者に最適な単語帳です。単語帳Ｆの効率的で効果的な暗記法なら、韓国語をモノにできる日も近い？！");
                    put("provided date", "2019/04/12");
                    put("icon", R.drawable.baseline_yin_yang_white_48);
                    put("series", 4);
                    put("paid", false);
                    put("collection_side", "front");
                    put("provider", "SAMPLEWORKS");
                    put("locale", "ja");
                }
            });

            add(new HashMap<String, Object>(){
                {
                    put("_id", "korean_basic_flashcards_mail_ja");
                    put("note_id", "n661f747be3ed");
                    put("file_name", "korean_basic_flashcards_mail_ja.csv");
                    put("title", "韓国語 きほん単語帳〈メール〉");
                    put("description", "ハングルの基礎単語「メール」をカードにしました。\n" +
                            "\n" +
                            "＼単語カードは言語学習の原点／\n" +
                            "入門・初級レベルの韓国語学習者に最適な単語帳です。単語帳Ｆの効率的で効果的な暗記法なら、韓国語をモノにできる日も近い？！");
                    put("provided date", "2019/04/13");
                    put("icon", R.drawable.baseline_yin_yang_white_48);
                    put("series", 4);
                    put("paid", false);
                    put("collection_side", "front");
                    put("provider", "SAMPLEWORKS");
                    put("locale", "ja");
                }
            });
        }
    };

    /**
     * The constructor is protected and passes null to the CardSetCatalog constructor. Only
     * subclasses or classes in this package can create an instance.
     */
    protected PresetDecks() {
        super(null);
    }
}
