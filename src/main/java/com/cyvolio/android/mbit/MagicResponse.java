/*
 * Gson model for a JSON reply that carries "data" and "templates" lists of template entries and a
 * "category" list; only the "data" list has a getter, so it is the only one the app reads
 * directly.
 */
package com.cyvolio.android.mbit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MagicResponse {

    @Expose
    @SerializedName("data")
    private List<com.cyvolio.android.mbit.TemplateInfo> data = null;
    @Expose
    @SerializedName("templates")
    private List<com.cyvolio.android.mbit.TemplateInfo> templates= null;

    @Expose
    @SerializedName("category")
    private List<com.cyvolio.android.mbit.CategoryItem> category = null;

    public List<com.cyvolio.android.mbit.TemplateInfo> getData() {
        return data;
    }

}
