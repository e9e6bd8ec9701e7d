package g.a.b.shop;

import android.annotation.SuppressLint;

import app.flashcards.ui.base.CsvImporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds shopItems, the row maps that the shop adapters read by position.
 */
@SuppressLint("Registered")
public class ShopState extends CsvImporter {

    public List<Map<String, Object>> shopItems = new ArrayList<>();

    public String referrerName = "";
}
