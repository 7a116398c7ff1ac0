package com.cyvolio.android.mbit;

import app.effect.support.JsonMarker;
import app.effect.support.JsonKeyName;

import java.util.List;

/**
 * Only data has a getter here; templates and category are declared with null defaults.
 */
public class MagicResponse {

    @JsonMarker
    @JsonKeyName("data")
    private List<com.cyvolio.android.mbit.TemplateInfo> data = null;
    @JsonMarker
    @JsonKeyName("templates")
    private List<com.cyvolio.android.mbit.TemplateInfo> templates= null;

    @JsonMarker
    @JsonKeyName("category")
    private List<com.cyvolio.android.mbit.CategoryItem> category = null;

    public List<com.cyvolio.android.mbit.TemplateInfo> getData() {
        return data;
    }

}
