/*
 * Lists mood choices as rows of text and emoji, matching each mood string against localized string
 * resources to pick its icon. A tap plays a scale animation on the row. The mood is reported to
 * the MoodPopupListener only when that animation ends, so selection is delivered after the visual
 * feedback finishes.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.PopupMoodsItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class PopupMoodsAdapter extends RecyclerView.Adapter {
    /**
     * Entries are compared with resource strings, so an entry gets an icon only if it uses the
     * same localized text, such as the value of R.string.happy.
     */
    private List<String> moodsList;
    private WeakReference<Context> context;
    private RecyclerClickListener.MoodPopupListener listener;

    public PopupMoodsAdapter(WeakReference<Context> context, List<String> moodsList, RecyclerClickListener.MoodPopupListener listener) {
        this.context = context;
        this.moodsList = moodsList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mood_popup_item_layout, parent, false);
        return new PopupMoodsItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final PopupMoodsItemViewHolder itemViewHolder = (PopupMoodsItemViewHolder) holder;

        // Every branch sets the same text and differs only in the drawable. A string that matches
        // none of the seven moods leaves the row's text and icon as they were.
        if (moodsList.get(position).equals(context.get().getString(R.string.joyful))) {
            itemViewHolder.moodTV.setText(moodsList.get(position));
            itemViewHolder.moodIcon.setBackgroundResource(R.drawable.ic_joyful_emoji);
        } else if (moodsList.get(position).equals(context.get().getString(R.string.happy))) {
            itemViewHolder.moodTV.setText(moodsList.get(position));
            itemViewHolder.moodIcon.setBackgroundResource(R.drawable.ic_happy_emoji);
        } else if (moodsList.get(position).equals(context.get().getString(R.string.sleepy))) {
            itemViewHolder.moodTV.setText(moodsList.get(position));
            itemViewHolder.moodIcon.setBackgroundResource(R.drawable.ic_sleepy_emoji);
        } else if (moodsList.get(position).equals(context.get().getString(R.string.sad))) {
            itemViewHolder.moodTV.setText(moodsList.get(position));
            itemViewHolder.moodIcon.setBackgroundResource(R.drawable.ic_sad_emoji);
        } else if (moodsList.get(position).equals(context.get().getString(R.string.anxious))) {
            itemViewHolder.moodTV.setText(moodsList.get(position));
            itemViewHolder.moodIcon.setBackgroundResource(R.drawable.ic_anxious_emoji);
        } else if (moodsList.get(position).equals(context.get().getString(R.string.annoyed))) {
            itemViewHolder.moodTV.setText(moodsList.get(position));
            itemViewHolder.moodIcon.setBackgroundResource(R.drawable.ic_annoyed_emoji);
        } else if (moodsList.get(position).equals(context.get().getString(R.string.mad))) {
            itemViewHolder.moodTV.setText(moodsList.get(position));
            itemViewHolder.moodIcon.setBackgroundResource(R.drawable.ic_mad_emoji);
        }

        //Animation
        final Animation scaleAnim = AnimationUtils.loadAnimation(context.get(), R.anim.mood_scale_anim);
        // A fresh animation is loaded on each bind. Its listener captures this bind's position, so
        // the reported mood is the one that was at that position when the row was bound.
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reporting here rather than in onClick delays the callback until the scale
                // animation has run to its end.
                listener.moodClicked(moodsList.get(position));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The click only starts the animation, and the animation listener above does the
        // reporting.
        itemViewHolder.moodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemViewHolder.moodsLayout.startAnimation(scaleAnim);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one row per string in moodsList.
        return moodsList.size();
    }
}
