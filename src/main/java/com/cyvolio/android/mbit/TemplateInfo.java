package com.cyvolio.android.mbit;

import app.effect.support.JsonMarker;
import app.effect.support.JsonKeyName;

public class TemplateInfo {

    @JsonKeyName(value = "id")
    @JsonMarker
    private Integer videoId;

    @JsonKeyName(value = "video_url")
    @JsonMarker
    private String videoUrl;

    @JsonKeyName(value = "zip_url")
    @JsonMarker
    private String zipUrl;

    @JsonKeyName(value = "title")
    @JsonMarker
    private String title;

    @JsonKeyName(value = "thumb_url")
    @JsonMarker
    private String thumbUrl;

    @JsonKeyName(value = "is_hot")
    @JsonMarker
    private String isHot;

    @JsonKeyName(value = "is_new")
    @JsonMarker
    public String isNew;

    @JsonKeyName(value = "zip")
    @JsonMarker
    private String zip;

    @JsonKeyName(value = "zip_size")
    @JsonMarker
    public String zipSize;

    @JsonKeyName(value = "video_size")
    @JsonMarker
    public String videoSize;

    @JsonKeyName(value = "width")
    @JsonMarker
    private String width;

    @JsonKeyName(value = "height")
    @JsonMarker
    private String height;

    @JsonKeyName(value = "date")
    @JsonMarker
    public String date;

    @JsonKeyName(value = "cate_id")
    @JsonMarker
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
