/*
 * Wraps the article list given to the constructor. The field is final, so the row always refers to
 * that same list object.
 */
package com.evnorio.wombhealth.data.model;

import com.evnorio.wombhealth.data.pojo.tips.Article;

import java.util.List;

/**
 * The articles row of the tips feed.
 */
public class ArticleModel {

    private final List<Article> articles;

    public ArticleModel(List<Article> articles) {
        this.articles = articles;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
