package com.evnorio.wombhealth.data.pojo.tips;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tips video: media is the Vimeo page URL, thumbnail an image URL.
 */
public class Video {

    @SerializedName("headline")
    @Expose
    private String headline;

    @SerializedName("media")
    @Expose
    private String media;

    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    public String getHeadline() {
        return headline;
    }

    public String getMedia() {
        return media;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
