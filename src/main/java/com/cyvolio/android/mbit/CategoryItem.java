package com.cyvolio.android.mbit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the JSON "category" list: a template category with its id, name, image, sort key
 * and display order. A getter returns null when its key was absent.
 */
public class CategoryItem {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    @SerializedName("sort_by")
    @Expose
    private String sortBy;

    @SerializedName("display_order")
    @Expose
    private Integer displayOrder;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSortBy() {
        return sortBy;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }
}
