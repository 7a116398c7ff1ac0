/*
 * Holds one record that Gson fills from JSON, with each field bound to the exact key in its
 * SerializedName annotation. Values are read back through getters only, since no setters exist.
 */
package com.cyvolio.android.mbit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilterRecord {

        /**
         * The numeric fields are boxed Integer, so a key missing from the JSON leaves null rather
         * than 0. Callers that unbox them must check for null first.
         */
        @SerializedName("id")
        @Expose
        private Integer recordId;

        @SerializedName("PhotoNumber")
        @Expose
        private Integer photoNumber;

        /**
         * Key names mix styles ("Show_Image", "PhotoNumber", "date") and must match the JSON keys
         * exactly, because Gson compares them case-sensitively.
         */
        @SerializedName("Show_Image")
        @Expose
        private String showImage;

        @SerializedName("Filter_Name")
        @Expose
        private String filterName;

        @SerializedName("Filter_Zip")
        @Expose
        private String filterZip;

        @SerializedName("VideoLink")
        @Expose
        private String videoLink;

        @SerializedName("date")
        @Expose
        private String date;

        @SerializedName("VideoSize")
        @Expose
        private Integer videoSize;

        @SerializedName("ZipSize")
        @Expose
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
