/*
 * Shows a full list of tip articles and opens an article's detail page when one is tapped. The
 * articles arrive as a JSON string extra that Gson parses into a list of Article in
 * getExtrasFromIntent. The list feeds TipsArticlesAdapter. The adapter calls articleClicked with a
 * UserResource, which is serialised back to JSON for ArticleDetailPageActivity.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.resourceCategories.UserResource;
import com.evnorio.wombhealth.data.pojo.tips.Article;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.adapters.TipsArticlesAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.List;

public class SeeAllTipsArticlesActivity extends BaseActivity implements RecyclerClickListener.MyArticlesResourcesListener {

    private RecyclerView tipsAllArticlesRecycler;

    private TipsArticlesAdapter adapter;

    private Toolbar toolbar;
    private List<Article> articleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_all_tips_articles);

        // The intent is parsed before initAdapter because the adapter is built from articleList.
        initViews();
        getExtrasFromIntent();
        initRecycler();
        initAdapter();
    }

    private void initViews() {
        tipsAllArticlesRecycler = findViewById(R.id.tips_all_articles_recycler);
        toolbar = findViewById(R.id.resources_toolbar);

    }

    private void getExtrasFromIntent() {
        String articlesString = getIntent().getStringExtra("tips_articles_string");
        Gson gson = new Gson();
        articleList = gson.fromJson(articlesString, new TypeToken<List<Article>>() {
        }.getType());
    }

    private void initRecycler() {
        tipsAllArticlesRecycler.setHasFixedSize(true);
        tipsAllArticlesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void initAdapter() {
        adapter = new TipsArticlesAdapter(new WeakReference<>(this), this.articleList, this);
        tipsAllArticlesRecycler.setAdapter(adapter);
    }

    @Override
    public void articleClicked(UserResource articleSuggestion) {
        Gson gson = new Gson();
        String resourceObjString = gson.toJson(articleSuggestion);

        Intent articleIntent = new Intent(this, ArticleDetailPageActivity.class);
        articleIntent.putExtra("resource_obj_string", resourceObjString);
        this.startActivity(articleIntent);

    }
}
