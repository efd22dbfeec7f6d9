/*
 * Groups one reply into three lists (Article, Video, Tip) plus the period and stage they belong
 * to. Gson fills every field. A missing list stays null rather than empty, so callers must check
 * before iterating.
 */
package com.evnorio.wombhealth.data.pojo.tips;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to GET user/my/tips: the articles, videos and tips for the user's current time period
 * (timeType such as "week", timePeriod such as 12) and stage.
 */
public class TipsResponse {

    @SerializedName("article")
    @Expose
    private List<Article> article;

    @SerializedName("video")
    @Expose
    private List<Video> video;

    @SerializedName("tips")
    @Expose
    private List<Tip> tips;

    @SerializedName("timeType")
    @Expose
    private String timeType;

    /**
     * A primitive int, so a reply without "timePeriod" reads as 0.
     */
    @SerializedName("timePeriod")
    @Expose
    private int timePeriod;

    @SerializedName("stage")
    @Expose
    private Stage stage;

    public List<Article> getArticle() {
        return article;
    }

    public List<Video> getVideo() {
        return video;
    }

    public List<Tip> getTips() {
        return tips;
    }

    public String getTimeType() {
        return timeType;
    }

    public int getTimePeriod() {
        return timePeriod;
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * A separate Stage that maps only "name". It is not the richer SignInResponse.Stage.
     */
    public static class Stage {
        @SerializedName("name")
        @Expose
        private String name;

        public String getName() {
            return name;
        }
    }
}
