/*
 * Row map for the ShopDetailAdapter header: preset with view_type 1, a row that adapter inflates
 * but does not bind.
 */
package g.a.b.shop;

import norvetec.flashcards.ui.shop.ShopDetailActivity;

import java.util.HashMap;

public class ShopDetailHeaderItem extends HashMap<String, Object> {
    public final ShopDetailActivity activity;

    public ShopDetailHeaderItem(ShopDetailActivity activity) {
        super();
        this.activity = activity;
        this.put("view_type", 1);
    }
}
