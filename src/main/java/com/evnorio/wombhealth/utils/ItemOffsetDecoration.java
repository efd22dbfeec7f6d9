package com.evnorio.wombhealth.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between list items: after each item of a horizontal or vertical list, or around each
 * cell of a grid (the second argument is then its span count).
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;
    private final int orientationOrSpan;

    public ItemOffsetDecoration(int offset, int orientationOrSpan) {
        this.offset = offset;
        this.orientationOrSpan = orientationOrSpan;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientationOrSpan == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, offset, 0);
        } else if (orientationOrSpan == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, offset);
        } else {
            outRect.set(offset / 2, offset / 2, offset / 2, offset / 2);
        }
    }
}
