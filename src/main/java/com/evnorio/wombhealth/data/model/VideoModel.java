package com.evnorio.wombhealth.data.model;

import com.evnorio.wombhealth.data.pojo.tips.Video;

import java.util.List;

/**
 * The videos row of the tips feed.
 */
public class VideoModel {

    private final List<Video> videos;

    public VideoModel(List<Video> videos) {
        this.videos = videos;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
