/*
 * Declares two search callbacks, one for articles and one for videos, each given a keyword string.
 */
package com.evnorio.wombhealth.interfaces;

public interface ResourceSearchListener {

    void searchArticles(String keyword);
    void searchVideos(String keyword);
}
