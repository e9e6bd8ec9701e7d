package g.a.b.shop;

import android.annotation.SuppressLint;

import app.flashcards.ui.base.CsvImporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds items2, the row maps that the shop adapters read by position.
 */
@SuppressLint("Registered")
public class ShopState extends CsvImporter {

    public List<Map<String, Object>> items2 = new ArrayList<>();

    public String referrerName = "";
}
