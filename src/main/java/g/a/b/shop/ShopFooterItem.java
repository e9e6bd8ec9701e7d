/*
 * Row map for the ShopAdapter footer: preset with view_type 2, inflated as the shop footer and
 * never bound.
 */
package g.a.b.shop;

import norvetec.flashcards.ui.shop.ShopActivity;

import java.util.HashMap;

public class ShopFooterItem extends HashMap<String, Object> {
    public final ShopActivity activity;

    public ShopFooterItem(ShopActivity activity) {
        super();
        this.activity = activity;
        this.put("view_type", 2);
    }
}
