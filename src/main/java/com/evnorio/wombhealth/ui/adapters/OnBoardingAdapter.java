/*
 * Supplies a ViewPager with one static page per layout resource id. Each page is inflated on
 * demand and removed when the pager discards it, and the page view itself serves as the key
 * object.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class OnBoardingAdapter extends PagerAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private int[] layouts;

    public OnBoardingAdapter(Context context, int[] layouts) {
        this.context = context;
        this.layouts = layouts;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(layouts[position], container, false);

        // PagerAdapter expects instantiateItem to add the view to the container itself. The view
        // is also returned as the key that isViewFromObject compares by identity.
        container.addView(view);

        return view;

    }

    @Override
    public int getCount() {
        return layouts.length;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        // The container is assumed to be a ViewPager, and any other parent throws
        // ClassCastException here.
        ViewPager viewPager = (ViewPager) container;
        viewPager.removeView(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
