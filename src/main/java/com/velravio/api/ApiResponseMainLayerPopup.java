/*
 * List of main-screen popup banners, each with a code, an image path and a link.
 */
package com.velravio.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApiResponseMainLayerPopup {
    /**
     * Stays null when the response has no resultList, so callers must check before iterating.
     */
    @Expose
    @SerializedName("resultList")
    public ArrayList<ResultList> resultList = null;


    public class ResultList {
        @Expose
        @SerializedName("bannerCode")
        public String bannerCode;
        @Expose
        @SerializedName("imagePath")
        public String imagePath;
        @Expose
        @SerializedName("linkUrl")
        public String linkUrl;

    }
}
