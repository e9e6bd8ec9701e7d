/*
 * Row map for a ShopDetailAdapter ad slot: a HashMap preset with view_type 3, holding its
 * ShopDetailActivity.
 */
package g.a.b.shop;

import norvetec.flashcards.ui.shop.ShopDetailActivity;

import java.util.HashMap;

public class ShopDetailAdsItem extends HashMap<String, Object> {
    public final ShopDetailActivity activity;

    public ShopDetailAdsItem(ShopDetailActivity activity) {
        super();
        this.activity = activity;
        this.put("view_type", 3);
    }
}
