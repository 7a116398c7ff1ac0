package com.cyvolio.android.mbit;

import app.effect.support.JsonMarker;
import app.effect.support.JsonKeyName;

public class FilterRecord {

        @JsonKeyName("id")
        @JsonMarker
        private Integer recordId;

        @JsonKeyName("PhotoNumber")
        @JsonMarker
        private Integer photoNumber;

        @JsonKeyName("Show_Image")
        @JsonMarker
        private String showImage;

        @JsonKeyName("Filter_Name")
        @JsonMarker
        private String filterName;

        @JsonKeyName("Filter_Zip")
        @JsonMarker
        private String filterZip;

        @JsonKeyName("VideoLink")
        @JsonMarker
        private String videoLink;

        @JsonKeyName("date")
        @JsonMarker
        private String date;

        /**
         * Counts and sizes are boxed Integers, so their getters can return null when the key was
         * absent. Check before unboxing.
         */
        @JsonKeyName("VideoSize")
        @JsonMarker
        private Integer videoSize;

        @JsonKeyName("ZipSize")
        @JsonMarker
        private Integer zipSize;


        public String getDate() {
            return date;
        }

        public String getFilterName() {
            return filterName;
        }

        public String getFilterZip() {
            return filterZip;
        }

        public Integer getRecordId() {
            return recordId;
        }

        public Integer getPhotoNumber() {
            return photoNumber;
        }

        public String getShowImage() {
            return showImage;
        }

        public String getVideoLink() {
            return videoLink;
        }

        public Integer getVideoSize() {
            return videoSize;
        }

        public Integer getZipSize() {
            return zipSize;
        }

    }
