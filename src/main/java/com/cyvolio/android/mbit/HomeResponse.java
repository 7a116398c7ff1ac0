/*
 * Gson model of a response whose "data" and "category" arrays become filter records and category
 * items. A getter returns null when its key was absent.
 */
package com.cyvolio.android.mbit;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import java.util.List;

public class HomeResponse {
    @Expose
    @SerializedName("data")
    private List<FilterRecord> data = null;
    @Expose
    @SerializedName("category")
    private List<CategoryItem> category = null;

    public List<CategoryItem> getCategories() {
        return category;
    }
    public List<FilterRecord> getData() {
        return data;
    }
}
