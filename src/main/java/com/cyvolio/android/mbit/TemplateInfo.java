/*
 * Gson model for one template record. Each field maps to the JSON key given in @SerializedName,
 * and @Expose keeps it for Gson setups that serialize only exposed fields. Sizes, dimensions,
 * flags and the date stay as raw strings, and only id and cate_id become Integer, so absent keys
 * leave fields null. Getters cover part of the fields; isNew, zipSize, videoSize, date and cateId
 * are also public.
 */
package com.cyvolio.android.mbit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TemplateInfo {

    @SerializedName(value = "id")
    @Expose
    private Integer videoId;

    @SerializedName(value = "video_url")
    @Expose
    private String videoUrl;

    @SerializedName(value = "zip_url")
    @Expose
    private String zipUrl;

    @SerializedName(value = "title")
    @Expose
    private String title;

    @SerializedName(value = "thumb_url")
    @Expose
    private String thumbUrl;

    /**
     * Raw flag text from the JSON; getIsHot returns it unchanged, with no conversion to boolean.
     */
    @SerializedName(value = "is_hot")
    @Expose
    private String isHot;

    @SerializedName(value = "is_new")
    @Expose
    public String isNew;

    @SerializedName(value = "zip")
    @Expose
    private String zip;

    @SerializedName(value = "zip_size")
    @Expose
    public String zipSize;

    @SerializedName(value = "video_size")
    @Expose
    public String videoSize;

    @SerializedName(value = "width")
    @Expose
    private String width;

    @SerializedName(value = "height")
    @Expose
    private String height;

    @SerializedName(value = "date")
    @Expose
    public String date;

    /**
     * Boxed Integer, so a missing cate_id stays null and unboxing it would throw.
     */
    @SerializedName(value = "cate_id")
    @Expose
    public Integer cateId;

    public String getIsHot() {
        return isHot;
    }

    public String getIsNew() {
        return isNew;
    }
    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getZip() {
        return zip;
    }

    public String getZipSize() {
        return zipSize;
    }

    public String getZipUrl() {
        return zipUrl;
    }
}
