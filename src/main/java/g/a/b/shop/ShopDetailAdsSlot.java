/*
 * Another ad-row map for ShopDetailAdapter, preset with view_type 3 and keeping its
 * ShopDetailActivity in a field.
 */
package g.a.b.shop;

import norvetec.flashcards.ui.shop.ShopDetailActivity;

import java.util.HashMap;

public class ShopDetailAdsSlot extends HashMap<String, Object> {
    public final ShopDetailActivity activity;

    public ShopDetailAdsSlot(ShopDetailActivity activity) {
        super();
        this.activity = activity;
        this.put("view_type", 3);
    }
}
