/*
 * Rescales every visible child of a horizontal list after each layout and each horizontal scroll.
 * The item whose centre is nearest the list's middle shows largest. Vertical scrolling is not
 * overridden and leaves the scales as they were.
 */
package com.quasarix.otoreport.library;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that shows the item at the centre at full size and shrinks the others
 * by their distance from it, down to 85 %.
 */
public class CenterZoomLayoutManager extends LinearLayoutManager {
    /**
     * The scale lost at the edge: a child whose centre is half the width or more from the middle
     * is drawn at 1 - 0.15 = 0.85.
     */
    private static final float SHRINK = 0.15f;

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        zoom();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        zoom();
        return scrolled;
    }

    private void zoom() {
        // Example for a width of 1000: the middle is 500, so a child centred at 250 is 250 away
        // and scales to 1 - 0.15 × 250 / 500 = 0.925.
        float middle = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMiddle = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float distance = Math.min(middle, Math.abs(middle - childMiddle));
            // Before the first layout the width is 0; the guard keeps the scale at 1 instead of
            // dividing by zero.
            float scale = middle == 0 ? 1f : 1f - SHRINK * distance / middle;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
