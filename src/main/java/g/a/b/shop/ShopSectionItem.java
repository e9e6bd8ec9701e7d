/*
 * Row map for a ShopAdapter series section: view_type 5 plus the series number, kept both as a
 * field and under the series key that the adapter reads.
 */
package g.a.b.shop;

import norvetec.flashcards.ui.shop.ShopActivity;

import java.util.HashMap;

public class ShopSectionItem extends HashMap<String, Object> {
    public final ShopActivity activity;
    public final int series;

    public ShopSectionItem(ShopActivity activity, int series) {
        super();
        this.activity = activity;
        this.series = series;
        this.put("view_type", 5);
        this.put("series", series);
    }
}
