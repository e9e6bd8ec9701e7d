/*
 * Holds a fixed, in-memory catalog of flashcard sets and works out a display status for each one.
 * Each set is a map of string keys, and the sets are grouped into lists that allCardSets indexes
 * by position. The status is chosen in a fixed order: first a row in the local "flashcards" table
 * whose product_id equals the set's "_id" (found through getDownloadedRowId), then a per-id
 * boolean in the default shared preferences that setNotDownloaded writes, then the set's "paid"
 * flag. getCardSets and getCardSetById write the computed status into the shared card maps before
 * handing out copies, so the last status computed stays on the static maps between calls.
 * getSeriesTitle is a separate static lookup from a set's "series" number to a localized heading.
 */
package app.catalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import app.logging.ReviewUtils;
import norvetec.flashcards.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends CatalogBase. getStatus and setNotDownloaded read its inherited context, and
 * setNotDownloaded calls its setLastModified after each preference write.
 */
public class CardSetCatalog extends CatalogBase {

    /**
     * Each card map needs "_id" (String) and "paid" (Boolean) for getStatus. Its "series" must
     * match an ordinal in getSeriesTitle. "status" is added later at runtime by getCardSetById and
     * getCardSets.
     */
    public final static List<Map<String, Object>> worldFlagCards = new ArrayList<Map<String, Object>>() {
        { add(new HashMap<String, Object>() {
            { put("_id", "world_flag_card_g7_ja");
                put("note_id", "neeeeb4bdfe4b");
                put("file_name", "world_flag_card_g7_ja.csv");
                // The icon is an Android drawable resource id stored as an int, not a drawable
                // object.
                put("icon", R.drawable.baseline_public_white_48);
                put("title", "世界の国旗カード G7編");
                // Series 0 makes getSeriesTitle return the world flag heading for this set.
                put("series", 0);
                put("description", "G7（フランス、アメリカ、イギリス、ドイツ、日本、イタリア、カナダ）の国々を収録。カード表面には「その国の国旗の絵文字」を、裏面には「国名」をメインに「首都」と「国旗の謂れ」の簡単な解説を掲載！\n\n※お使いの機種により「国旗の絵文字」が正しく表示されない場合があります、ダウンロードの前に必ずプレビューにて表示をご確認ください");
                put("provider", "Example Studio");
                put("provided date", "2019/04/01");
                // Because paid is false, getStatus reports this set as free unless a downloaded
                // row exists for its id.
                put("paid", false);
                // This is the only set in this file whose collection_side is back; every other set
                // here uses front.
                put("collection_side", "back");
                put("locale", "ja");
            } }
        ); }
    };

    /**
     * Eleven free sets, all in series 3 with front as collection_side. Apart from their id,
     * note_id, file name, title and description, the entries share the same values.
     */
    public final static List<Map<String, Object>> kanjiCards = new ArrayList<Map<String, Object>>() {
        { add(new HashMap<String, Object>() {
            { put("_id", "hard_to_read_kanji_quiz_food_name_ja");
                put("note_id", "nfe35f289ff3f");
                put("file_name", "hard_to_read_kanji_quiz_food_name_ja.csv");
                put("title", "難読漢字クイズ 食べ物の名前");
                put("description", "国語の先生も手こずり、学校では教えない、辞書によっては載ってもいない難読漢字「食べ物の名前」をカードにしました。\n\n＼ポイント/\nカード表面には「難読漢字」を、裏面には「読み」を掲載。漢字から推測できるものもありますので、チャレンジしてみてください！");
                put("icon", R.drawable.baseline_kanji_white_48);
                put("series", 3);
                put("provider", "Example Studio");
                put("provided date", "2019/04/06");
                put("paid", false);
                put("collection_side", "front");
                put("locale", "ja");
            } });
            add(new HashMap<String, Object>() {
                { put("_id", "hard_to_read_kanji_quiz_plant_name_ja");
                    put("note_id", "n0124d95fad7e");
                    put("file_name", "hard_to_read_kanji_quiz_plant_name_ja.csv");
                    put("title", "難読漢字クイズ 植物の名前");
                    put("description", "知性と感性を磨く難読漢字「植物の名前」をカードにしました。\n\n＼ポイント/\nカード表面には「難読漢字」を、裏面には「読み」を掲載。言葉としては馴染み深いけれど、いざ漢字で書いてあるとなかなか読めない語を、厳選して収録！");
                    put("icon", R.drawable.baseline_kanji_white_48);
                    put("series", 3);
                    put("provider", "Example Studio");
                    put("provided date", "2019/04/06");
                    put("paid", false);
                    put("collection_side", "front");
                    put("locale", "ja");
                } });
            add(new HashMap<String, Object>() {
                { put("_id", "hard_to_read_kanji_quiz_seafood_name_ja");
                    put("note_id", "nffc5bcfaed36");
                    put("file_name", "hard_to_read_kanji_quiz_seafood_name_ja.csv");
                    put("title", "難読漢字クイズ 魚介類の名前");
                    put("description", "読めそうで読めない難読漢字「魚介類の名前」をカードにしました。\n\n＼ポイント/\nカード表面には「難読漢字」を、裏面には「読み」を掲載。難読漢字が「読める」ようになるだけでなく、教養も身につくかも？！");
                    put("icon", R.drawable.baseline_kanji_white_48);
                    put("series", 3);
                    put("provider", "Example Studio");
                    put("provided date", "2019/04/06");
                    put("paid", false);
                    put("collection_side", "front");
                    put("locale", "ja");
                } });
            add(new HashMap<String, Object>() {
                { put("_id", "hard_to_read_kanji_quiz_insect_name_ja");
                    put("note_id", "n7f3c494ac266");
                    put("file_name", "hard_to_read_kanji_quiz_insect_name_ja.csv");
                    put("title", "難読漢字クイズ 虫の名前");
                    put("description", "知っているとちょっと人に自慢したくなる難読漢字「虫の名前」をカードにしました。\n\n＼ポイント/\nカード表面には「難読漢字」を、裏面には「読み」を掲載。どの漢字もきっと知っている虫ばかり。漢字から推測できるものもありますので、諦めずにチャレンジしてみてください！");
                    put("icon", R.drawable.baseline_kanji_white_48);
                    put("series", 3);
                    put("provider", "Example Studio");
                    put("provided date", "2019/04/06");
                    put("paid", false);
                    put("collection_side", "front");
                    put("locale", "ja");
                } });
            add(new HashMap<String, Object>() {
                { put("_id", "hard_to_read_kanji_quiz_food_drink_ja");
                    put("note_id", "ndf6a0629342d");
                    put("file_name", "hard_to_read_kanji_quiz_food_drink_ja.csv");
                    put("title", "難読漢字クイズ 食べ物・飲み物");
                    put("description", "クイズ番組でも大人気の難読漢字「食べ物・飲み物」をカードにしました。\n\n＼ポイント/\nカード表面には「難読漢字」を、裏面には「読み」を掲載。漢字から推測できるものもありますので、チャレンジしてみてください！");
                    put("icon", R.drawable.baseline_kanji_white_48);
                    put("series", 3);
                    put("provider", "Example Studio");
                    put("provided date", "2019/04/06");
                    put("paid", false);
                    put("collection_side", "front");
                    put("locale", "ja");
                } });
            add(new HashMap<String, Object>() {
                { put("_id", "hard_to_read_kanji_quiz_human_body_ja");
                    put("note_id", "nd8f0716f8054");
                    put("file_name", "hard_to_read_kanji_quiz_human_body_ja.csv");
                    put("title", "難読漢字クイズ 人体");
                    put("description", "見たことはあるけど読み方が分からない難読漢字「人体」をカードにしました。\n\n＼ポイント/\nカード表面には「難読漢字」を、裏面には「読み」を掲載。漢字から推測できるものもありますので、チャレンジしてみてください！");
                    put("icon", R.drawable.baseline_kanji_white_48);
                    put("series", 3);
                    put("provider", "Example Studio");
                    put("provided date", "2019/04/06");
                    put("paid", false);
                    put("collection_side", "front");
                    put("locale", "ja");
                } });
            add(new HashMap<String, Object>() {
                { put("_id", "hard_to_read_kanji_quiz_flower_name_ja");
                    put("note_id", "n5420fcae5584");
                    put("file_name", "hard_to_read_kanji_quiz_flower_name_ja.csv");
                    put("title", "難読漢字クイズ 花の名前");
                    put("description", "ちょっとした空き時間で気軽にタメになる難読漢字「花の名前」をカードにしました。\n\n＼ポイント/\nカード表面には「難読漢字」を、裏面には「読み」を掲載。漢字から推測できるものもありますので、チャレンジしてみてください！");
                    put("icon", R.drawable.baseline_kanji_white_48);
                    put("series", 3);
                    put("provider", "Example Studio");
                    put("provided date", "2019/04/06");
                    put("paid", false);
                    put("collection_side", "front");
                    put("locale", "ja");
                } });
            add(new HashMap<String, Object>() {
                { put("_id", "hard_to_read_kanji_quiz_bird_name_ja");
                    put("note_id", "n1dcb15e1a139");
                    put("file_name", "hard_to_read_kanji_quiz_bird_name_ja.csv");
                    put("title", "難読漢字クイズ 鳥の名前");
                    put("description", "読めれば自慢できる難読漢字「鳥の名前」をカードにしました。\n\n＼ポイント/\nカード表面には「難読漢字」を、裏面には「読み」を掲載。これが読めたらホントにすごい！");
                    put("icon", R.drawable.baseline_kanji_white_48);
                    put("series", 3);
                    put("provider", "Example Studio");
                    put("provided date", "2019/04/06");
                    put("paid", false);
                    put("collection_side", "front");
                    put("locale", "ja");
                } });
            add(new HashMap<String, Object>() {
                { put("_id", "hard_to_read_kanji_quiz_vegetable_fruit_ja");
                    put("note_id", "n86340812c5cb");
                    put("file_name", "hard_to_read_kanji_quiz_vegetable_fruit_ja.csv");
                    put("title", "難読漢字クイズ 野菜・果物");
                    put("description", "似ている漢字をよく読み間違える難読漢字「野菜・果物」をカードにしました。\n\n＼ポイント/\nカード表面には「難読漢字」を、裏面には「読み」を掲載。きっと一度は食べたことのあるものばかりです。チャレンジしてみてください！");
                    put("icon", R.drawable.baseline_kanji_white_48);
                    put("series", 3);
                    put("provider", "Example Studio");
                    put("provided date", "2019/04/06");
                    put("paid", false);
                    put("collection_side", "front");
                    put("locale", "ja");
                } });
            add(new HashMap<String, Object>() {
                { put("_id", "hard_to_read_kanji_quiz_season_weather_ja");
                    put("note_id", "n2e4f5a78cb6f");
                    put("file_name", "hard_to_read_kanji_quiz_season_weather_ja.csv");
                    put("title", "難読漢字クイズ 季節・気象");
                    put("description", "知っていてもなかなか読めない難読漢字「季節・気象」をカードにしました。\n\n＼ポイント/\nカード表面には「難読漢字」を、裏面には「読み」を掲載。漢字から推測できるものもありますので、諦めずにチャレンジしてみてください！");
                    put("icon", R.drawable.baseline_kanji_white_48);
                    put("series", 3);
                    put("provider", "Example Studio");
                    put("provided date", "2019/04/06");
                    put("paid", false);
                    put("collection_side", "front");
                    put("locale", "ja");
                } });
            add(new HashMap<String, Object>() {
                { put("_id", "hard_to_read_kanji_quiz_new_year_ja");
                    put("note_id", "nd0b2688dc378");
                    put("file_name", "hard_to_read_kanji_quiz_new_year_ja.csv");
                    put("title", "難読漢字クイズ 新年");
                    put("description", "知ってなるほど難読漢字「新年」をカードにしました。\n\n＼ポイント/\nカード表面には「難読漢字」を、裏面には「読み」を掲載。これであなたも漢字博士に？！");
                    put("icon", R.drawable.baseline_kanji_white_48);
                    put("series", 3);
                    put("provider", "Example Studio");
                    put("provided date", "2019/04/06");
                    put("paid", false);
                    put("collection_side", "front");
                    put("locale", "ja");
                } });
        } };

    /**
     * Seven sets in series 1. The first five are free and the last two are paid, so only those two
     * can ever show the paid or not-downloaded status.
     */
    public final static List<Map<String, Object>> elementaryEnglishCards = new ArrayList<Map<String, Object>>() {
        { add(new HashMap<String, Object>() {
            { put("_id", "english_for_elementary_calendar_month_ja");
                put("note_id", "nc6fe01bd6cc8");
                put("file_name", "english_for_elementary_calendar_month_ja.csv");
                put("icon", R.drawable.baseline_abc_white_48);
                put("title", "小学生のための英単語帳（暦月編）");
                put("series", 1);
                put("description", "2020 年度から小学 3 年生の授業で英語が必修化されます。小学校で知っておきたい英単語「暦月」をカードにしました。\n\n＼ポイント/\n1 月から 12 月までの英語の呼称と略称を収録。陰暦（和風月名）も掲載。カード表面は「英語」、裏面は「日本語」になっています。慣れてきたら裏面からもチャレンジしてみよう！");
                put("provider", "Example Studio");
                put("provided date", "2019/04/01");
                put("paid", false);
                put("collection_side", "front");
                put("locale", "ja");
            } }
        ); add(new HashMap<String, Object>() {
            { put("_id", "english_for_elementary_day_of_the_week_ja");
                put("note_id", "n9ddb5630d72c");
                put("file_name", "english_for_elementary_day_of_the_week_ja.csv");
                put("icon", R.drawable.baseline_abc_white_48);
                put("title", "小学生のための英単語帳（曜日編）");
                put("series", 1);
                put("description", "2020 年度から小学 3 年生の授業で英語が必修化されます。小学校で知っておきたい英単語「曜日」をカードにしました。\n\n＼ポイント/\n月曜日から日曜日までの英語の呼称と略称を収録。語源（由来）も掲載。カード表面は「英語」、裏面は「日本語」になっています。慣れてきたら裏面からもチャレンジしてみよう！");
                put("provider", "Example Studio");
                put("provided date", "2019/04/01");
                put("paid", false);
                put("collection_side", "front");
                put("locale", "ja");
            } }
        ); add(new HashMap<String, Object>() {
            { put("_id", "english_for_elementary_time_ja");
                put("note_id", "n6825aa41b81d");
                put("file_name", "english_for_elementary_time_ja.csv");
                put("icon", R.drawable.baseline_abc_white_48);
                put("title", "小学生のための英単語帳（時間・時期編）");
                put("series", 1);
                put("description", "2020 年度から小学 3 年生の授業で英語が必修化されます。小学校で知っておきたい英単語「時間・時期」をカードにしました。\n\n＼ポイント/\n時間や時期を表す英語の呼称を収録。カード表面は「英語」、裏面は「日本語」になっています。慣れてきたら裏面からもチャレンジしてみよう！");
                put("provider", "Example Studio");
                put("provided date", "2019/04/01");
                put("paid", false);
                put("collection_side", "front");
                put("locale", "ja");
            } }
        ); add(new HashMap<String, Object>() {
            { put("_id", "english_for_elementary_season_ja");
                put("note_id", "n039da29ccada");
                put("file_name", "english_for_elementary_season_ja.csv");
                put("icon", R.drawable.baseline_abc_white_48);
                put("title", "小学生のための英単語帳（季節・行事編）");
                put("series", 1);
                put("description", "2020 年度から小学 3 年生の授業で英語が必修化されます。小学校で知っておきたい英単語「季節・行事」をカードにしました。\n\n＼ポイント/\n季節や行事を表す英語の呼称を収録。カード表面は「英語」、裏面は「日本語」になっています。慣れてきたら裏面からもチャレンジしてみよう！");
                put("provider", "Example Studio");
                put("provided date", "2019/04/01");
                put("paid", false);
                put("collection_side", "front");
                put("locale", "ja");
            } }
        ); add(new HashMap<String, Object>() {
            { put("_id", "english_for_elementary_insect_ja");
                put("note_id", "n997036a32aca");
                put("file_name", "english_for_elementary_insect_ja.csv");
                put("icon", R.drawable.baseline_abc_white_48);
                put("title", "小学生のための英単語帳（虫編）");
                put("series", 1);
                put("description", "2020 年度から小学 3 年生の授業で英語が必修化されます。小学校で知っておきたい英単語「虫」をカードにしました。\n\n＼ポイント/\n「虫」を表す英語の呼称を収録。少し難しい単語も収録されていますが、覚えるための英語ではなく、英語への親しみや興味・関心を持つことが学習には大切です。カード表面は「英語」、裏面は「日本語」になっています。慣れてきたら裏面からもチャレンジしてみよう！");
                put("provider", "Example Studio");
                put("provided date", "2019/04/02");
                put("paid", false);
                put("collection_side", "front");
                put("locale", "ja");
            } }
        ); add(new HashMap<String, Object>() {
            { put("_id", "english_for_elementary_creature_ja");
                put("note_id", "n3d1263065ed8");
                put("file_name", "english_for_elementary_creature_ja.csv");
                put("icon", R.drawable.baseline_abc_white_48);
                put("title", "小学生のための英単語帳（生き物編）");
                put("series", 1);
                put("description", "2020 年度から小学 3 年生の授業で英語が必修化されます。小学校で知っておきたい英単語「生き物」をカードにしました。\n\n＼ポイント/\n「動物」「鳥」「海にいるもの」「陸にいるもの」「虫」を表す英語の呼称を収録。少し難しい単語も収録されていますが、覚えるための英語ではなく、英語への親しみや興味・関心を持つことが学習には大切です。カード表面は「英語」、裏面は「日本語」になっています。慣れてきたら裏面からもチャレンジしてみよう！\n\n※この英単語帳には「虫編」の全カードが含まれています");
                put("provider", "Example Studio");
                put("provided date", "2019/04/03");
                // Paid. When no downloaded row exists, getStatus reads the preference stored under
                // this _id to choose between not-downloaded and paid.
                put("paid", true);
                put("collection_side", "front");
                put("locale", "ja");
            } }
        ); add(new HashMap<String, Object>() {
            { put("_id", "english_for_elementary_143_ja");
                put("note_id", "nebff5b6cb1b6");
                put("file_name", "english_for_elementary_143_ja.csv");
                put("title", "小学生のための英単語帳（143 選）");
                put("description", "2020 年度から小学 3 年生の授業で英語が必修化されます。小学校で知っておきたい英単語「143 選」をカードにしました。\n\n＼ポイント/\n小学生の英語必修化に備えて、「143 選」の身近な言葉から、英単語を少しずつ覚えよう。カード表面は「英語」、裏面は「日本語」になっています。慣れてきたら裏面からもチャレンジしてみよう！\n\n※この英単語帳には「暦月編」「曜日編」「季節・行事編」「時間・時期編」の全カードが含まれています");
                put("icon", R.drawable.baseline_abc_white_48);
                put("series", 1);
                put("provider", "Example Studio");
                put("provided date", "2019/04/04");
                put("paid", true);
                put("collection_side", "front");
                put("locale", "ja");
            } }
        ); }
    };

    /**
     * Position in this list is the index taken by getCardSets and the search order of
     * getCardSetById.
     * The shown cards' "series" values equal their list's index here (world flags 0, elementary
     * English 1, kanji 3), and those same numbers select titles in getSeriesTitle, so reordering
     * the adds shifts both.
     */
    public final static List<List<Map<String, Object>>> allCardSets = new ArrayList<List<Map<String, Object>>>() {
        {
            // Static fields are initialized in textual order, so the three lists above are already
            // built when this runs. If this field were moved above them, the adds would insert
            // null references.
            add(worldFlagCards);
            // Index 2 is filled from DeckCatalog2. The lists are added by reference, not copied,
            // so the status writes in getCardSets and getCardSetById land in these maps as well.
            add(elementaryEnglishCards); add(DeckCatalog2.decks);
            add(kanjiCards);
            // PresetDecks fills index 4 and DeckCatalog index 5, making six lists in all, so valid
            // positions run from 0 to 5.
            add(PresetDecks.presets);
            add(DeckCatalog.decks);
        }
    };

    /**
     * Created lazily by getDownloadedRowId on first use. Because the field is public, it can be
     * assigned beforehand, and then that object's context is the one handed to DatabaseHelper.
     */
    public FlashcardsData database;

    /**
     * Only passes the context up to CatalogBase; no database work happens until a status is
     * requested.
     */
    public CardSetCatalog(Context context) {
        super(context);
    }

    /**
     * Maps a card's "series" number to a heading. Six ordinals, 0 to 5, have titles, and the lists
     * in this file use 0, 1 and 3.
     */
    public static String getSeriesTitle(Context context, int ordinal) {
        // With no context there is no way to read string resources, so an empty title is returned
        // instead of throwing.
        if (null == context) {
            return "";
        }
        String seriesTitle;
        switch (ordinal) {
            case 0:
                seriesTitle = context.getString(R.string.world_flag_card);
                break;
            case 1:
                seriesTitle = context.getString(R.string.english_for_elementary);
                break;
            case 2:
                seriesTitle = context.getString(R.string.university_entrance_exam_english);
                break;
            case 3:
                seriesTitle = context.getString(R.string.hard_to_read_kanji_quiz);
                break;
            case 4:
                seriesTitle = context.getString(R.string.korean_basic_flashcards);
                break;
            case 5:
                seriesTitle = context.getString(R.string.junior_high_school_english);
                break;
            // Any ordinal outside 0 to 5, including negatives, returns an empty string rather than
            // a heading with a dangling series suffix.
            default:
                return "";
        }
        // For example, ordinal 3 returns the kanji quiz string, one space, then the series string.
        return seriesTitle + " " + context.getString(R.string.series);
    }

    /**
     * Looks up one set by its "_id" across every list in allCardSets and returns a copy of its map
     * with "status" filled in, or an empty map when nothing matches.
     */
    public Map<String, Object> getCardSetById(String productId) {
        // A null or empty id short-circuits before any database query runs.
        if (ReviewUtils.isNullOrEmpty(productId)) {
            return new HashMap<>();
        }

        // Flattens the six lists into one list in allCardSets order. Only references are copied,
        // so each map here is the same object held by the static lists.
        List<Map<String, Object>> allCards = new ArrayList<>();
        for (List<Map<String, Object>> cards: allCardSets) {
            allCards.addAll(new ArrayList<>(cards));
        }
        // The status is computed for every card, not just the match. Each call therefore runs one
        // database query per catalog entry, and it also refreshes "status" on every shared map.
        for (Map<String, Object> card: allCards) {
            card.put("status", getStatus(card));
        }
        // The first map whose "_id" equals productId wins. If the same id appeared in two lists,
        // only the earlier list's entry could be returned.
        for (Map<String, Object> products: allCards) {
            if (productId.equals(products.get("_id"))) {
                // Returns a shallow copy, so a caller that adds or removes keys does not change
                // the catalog map itself.
                return new HashMap<>(products);
            }
        }
        // An unknown id gives an empty map, which getStatus turns into an empty string.
        return new HashMap<>();
    }

    /**
     * The status is computed twice here: once inside getCardSetById for every card, then again for
     * the match. An unknown id yields "".
     */
    public String getStatusById(String productId) {
        return getStatus(getCardSetById(productId));
    }

    /**
     * Picks exactly one of four localized labels, or "" for a null or empty card. A downloaded row
     * is checked first, so it outranks both the paid flag and the preference.
     */
    public String getStatus(Map<String, Object> card) {
        if (card == null || card.isEmpty()) {
            return "";
        }
        // The _id doubles as the product_id searched in the database and as the shared-preferences
        // key.
        String sku = (String) card.get("_id");
        long deckId = getDownloadedRowId(sku);
        // getDownloadedRowId returns 0 when no row exists, so any positive row id means the set is
        // stored locally.
        if (0L < deckId) {
            return context.getString(R.string.download_complete);
        } else if ((boolean) card.get("paid")) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The key is the same id that setNotDownloaded writes. An id that was never written
            // reads as false and falls through to the paid label.
            boolean notDownloaded = preferences.getBoolean(sku, false);
            if (notDownloaded) {
                return context.getString(R.string.not_downloaded);
            } else {
                // Worked case: english_for_elementary_creature_ja has paid true. With no row and
                // no stored preference, this branch returns the paid label.
                return context.getString(R.string.paid);
            }
        } else {
            return context.getString(R.string.free);
        }
    }

    /**
     * Returns the largest row _id in the flashcards table whose product_id equals sku, or 0 when
     * there is none.
     */
    public long getDownloadedRowId(String sku) {
        if (database == null) {
            database = new FlashcardsData(context);
        }
        FlashcardsData data = database;
        // The connection comes from DatabaseHelper using the FlashcardsData object's context, not
        // this catalog's own context.
        SQLiteDatabase readableDatabase = DatabaseHelper.getInstance(data.context).getReadableDatabase();
        // The sku is bound to the placeholder rather than concatenated into the SQL, so quote
        // characters in an id need no escaping.
        String[] selectionArgs = {sku};
        // newest downloaded deck for this product first
        Cursor cursor = readableDatabase.query("flashcards", FlashcardsData.columns, "product_id = ?", selectionArgs, null, null, "_id DESC");
        Map<String, Object> deck;
        // The row count is checked before moveToFirst, so an empty result skips toFlashcards and
        // leaves an empty map.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            deck = data.toFlashcards(cursor);
        } else {
            deck = new HashMap<>();
        }
        // The cursor is closed before returning on both paths. The map from toFlashcards is used
        // afterwards, so it must not depend on the cursor.
        cursor.close();
        // The empty-map result maps to 0L, which getStatus reads as not downloaded because it only
        // accepts values above zero.
        if (deck.isEmpty()) {
            return 0L;
        } else {
            // This relies on toFlashcards storing "_id" as a Long. Any other boxed type fails this
            // cast.
            return (long) deck.get("_id");
        }
    }

    /**
     * Returns the list at the given position of allCardSets, with "status" set on each map. Any
     * position outside 0 to 5 throws IndexOutOfBoundsException.
     */
    public List<Map<String, Object>> getCardSets(int position) {
        // The new list is a separate container, so the caller may reorder or trim it freely, but
        // its elements are still the shared catalog maps.
        List<Map<String, Object>> catalog = new ArrayList<>(allCardSets.get(position));
        for (Map<String, Object> cardSet: catalog) {
            // This write reaches the static maps, so the status stays visible through allCardSets
            // and later getCardSetById calls until it is recomputed.
            cardSet.put("status", getStatus(cardSet));
        }
        return catalog;
    }

    /**
     * Records, under the product id, the flag that getStatus reads for paid sets without a
     * downloaded row. Passing true makes such a set show not-downloaded, and passing false makes
     * it show paid.
     */
    public void setNotDownloaded(String productId, boolean isNotDownloaded) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getStatus call right after this already sees the new value.
        preferences.edit()
                .putBoolean(productId, isNotDownloaded)
                .apply();
        // The current time in milliseconds is passed to CatalogBase after every write, whether the
        // flag was set to true or false.
        setLastModified(System.currentTimeMillis());
    }

}
