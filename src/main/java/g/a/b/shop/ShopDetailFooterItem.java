/*
 * Row map for the ShopDetailAdapter footer: preset with view_type 2; its text comes from the
 * activity at bind time.
 */
package g.a.b.shop;

import norvetec.flashcards.ui.shop.ShopDetailActivity;

import java.util.HashMap;

public class ShopDetailFooterItem extends HashMap<String, Object> {
    public final ShopDetailActivity activity;

    public ShopDetailFooterItem(ShopDetailActivity activity) {
        super();
        this.activity = activity;
        this.put("view_type", 2);
    }
}
