/*
 * Row map for a ShopAdapter ad slot: a HashMap preset with view_type 3 that keeps its
 * ShopActivity.
 */
package g.a.b.shop;

import norvetec.flashcards.ui.shop.ShopActivity;

import java.util.HashMap;

public class ShopAdsItem extends HashMap<String, Object> {
    public final ShopActivity activity;

    public ShopAdsItem(ShopActivity activity) {
        super();
        this.activity = activity;
        this.put("view_type", 3);
    }
}
