/*
 * Stand-in for the QuickReturn library (com.etiennelawlor.quickreturn), which no package registry
 * serves: a small replacement with only the members that GLMS calls. The footer view slides out
 * while the list scrolls down and comes back while it scrolls up.
 */
package com.etiennelawlor.quickreturn.library.listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;

public class SpeedyQuickReturnRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private final View mFooter;

    private SpeedyQuickReturnRecyclerViewOnScrollListener(Builder builder) {
        mFooter = builder.mFooter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (mFooter == null || dy == 0) {
            return;
        }
        // out of sight: below the bottom edge of the footer's parent
        float hidden = ((View) mFooter.getParent()).getHeight() - mFooter.getTop();
        mFooter.animate().cancel();
        mFooter.animate().translationY(dy > 0 ? hidden : 0f).start();
    }

    public static class Builder {
        private View mFooter;

        /**
         * Both arguments are ignored here; the library's builder keeps them.
         */
        public Builder(Context context, QuickReturnViewType quickReturnViewType) {
        }

        public Builder footer(View footer) {
            mFooter = footer;
            return this;
        }

        public SpeedyQuickReturnRecyclerViewOnScrollListener build() {
            return new SpeedyQuickReturnRecyclerViewOnScrollListener(this);
        }
    }
}
