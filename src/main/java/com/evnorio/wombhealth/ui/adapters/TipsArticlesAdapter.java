/*
 * Lists articles as cards showing the category name, the headline and an image loaded with
 * Picasso, and sets each row's separator visibility from the list size and the row position. A tap
 * on a card copies the article's fields into a UserResource and passes that to the listener's
 * articleClicked.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.resourceCategories.UserResource;
import com.evnorio.wombhealth.data.pojo.tips.Article;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.TipsArticleItemViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class TipsArticlesAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> mContext;
    private List<Article> articleList;
    private RecyclerClickListener.MyArticlesResourcesListener articleClickListener;

    public TipsArticlesAdapter(WeakReference<Context> mContext, List<Article> articleList, RecyclerClickListener.MyArticlesResourcesListener articleClickListener) {

        this.mContext = mContext;
        this.articleList = articleList;
        this.articleClickListener = articleClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tips_article_list_item, parent, false);
        return new TipsArticleItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TipsArticleItemViewHolder vh = (TipsArticleItemViewHolder) holder;

        // This is to handle the separator display
        if(articleList.size()==1){
            // A single article always shows its separator.
            vh.separator.setVisibility(View.VISIBLE);
        }else if(position == 0){
            //first item of a longer list keeps its separator as is
        }else if(articleList.size()==2){
            // In a two-item list this only runs for position 1, whose separator is hidden;
            // position 0 is left untouched by the branch above.
            vh.separator.setVisibility(View.GONE);
        }else if(position!=0 && articleList.size()>2){
            // With three or more items every row after the first shows its separator, so for 4
            // items positions 1, 2 and 3 are set visible.
            vh.separator.setVisibility(View.VISIBLE);
        }

        final Article article = getArticle(position);

        if(article != null){

            // Each text is set only when present and non-empty; otherwise the view keeps its
            // current text.
            if(article.getCategory() != null && article.getCategory().getName().length() > 0){
                vh.articleName.setText(article.getCategory().getName());
            }

            if(article.getHeadline() != null && article.getHeadline().length() > 0 ){
                vh.articleShortDesc.setText(article.getHeadline());
            }

            // The article's own media wins. The category picture is used only when the media is
            // null or empty, and if both are missing no image is loaded.
            if(article.getMedia() != null && article.getMedia().length() > 0){
                Picasso.get().load(article.getMedia()).into(vh.articleImage);

            }else  if(article.getCategory() != null && article.getCategory().getPicture() != null && article.getCategory().getPicture().length() > 0){
                Picasso.get().load(article.getCategory().getPicture()).into(vh.articleImage);
            }
        }

        vh.articleCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener takes a UserResource, so the article's id, category, description,
                // headline, media and type are copied across field by field.
                UserResource myResource = new UserResource();

                myResource.setId(article.getId());
                myResource.setCategory(article.getCategory());
                myResource.setDescription(article.getDescription());
                myResource.setHeadline(article.getHeadline());
                myResource.setMedia(article.getMedia());
                myResource.setType(article.getType());

                articleClickListener.articleClicked(myResource);
            }
        });

    }

    @Override
    public int getItemCount() {
        return articleList.size();
    }

    private Article getArticle(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
        return articleList.get(position);
    }


}
