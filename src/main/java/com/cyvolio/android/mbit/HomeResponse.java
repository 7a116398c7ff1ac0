package com.cyvolio.android.mbit;

import app.effect.support.JsonKeyName;
import app.effect.support.JsonMarker;

import java.util.List;

/**
 * Filled from the JSON keys "data" and "category". A getter returns null when its key was absent.
 */
public class HomeResponse {
    @JsonMarker
    @JsonKeyName("data")
    private List<FilterRecord> data = null;
    @JsonMarker
    @JsonKeyName("category")
    private List<CategoryItem> category = null;

    public List<CategoryItem> getCategories() {
        return category;
    }
    public List<FilterRecord> getData() {
        return data;
    }
}
