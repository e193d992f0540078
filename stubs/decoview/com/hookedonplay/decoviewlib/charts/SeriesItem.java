/*
 * Stand-in for the DecoView chart library (com.hookedonplay.decoviewlib), which no package registry
 * serves: one series of the chart, a position within its range, with the listeners told of each move.
 */
package com.hookedonplay.decoviewlib.charts;

import java.util.ArrayList;
import java.util.List;

public class SeriesItem {

    public interface SeriesItemListener {
        void onSeriesItemAnimationProgress(float percentComplete, float currentPosition);

        void onSeriesItemDisplayProgress(float percentComplete);
    }

    private final int mColor;
    private final float mMin, mMax, mInitial;
    private final boolean mInitialVisibility;
    private float mPosition;
    private boolean mVisible;
    private final List<SeriesItemListener> mListeners = new ArrayList<>();

    private SeriesItem(Builder builder) {
        mColor = builder.mColor;
        mMin = builder.mMin;
        mMax = builder.mMax;
        mInitial = builder.mInitial;
        mInitialVisibility = builder.mInitialVisibility;
        reset();
    }

    public void addArcSeriesItemListener(SeriesItemListener listener) {
        mListeners.add(listener);
    }

    public void reset() {
        mPosition = mInitial;
        mVisible = mInitialVisibility;
    }

    /**
     * Jumps straight to the position and calls each listener once with 1f as the progress. The
     * DecoView library instead animates the move and reports its progress step by step.
     */
    public void moveTo(float position) {
        mPosition = position;
        mVisible = true;
        for (SeriesItemListener listener : mListeners) {
            listener.onSeriesItemAnimationProgress(1f, position);
            listener.onSeriesItemDisplayProgress(1f);
        }
    }

    public int getColor() {
        return mColor;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public float getFraction() {
        return mMax > mMin ? (mPosition - mMin) / (mMax - mMin) : 0f;
    }

    public static class Builder {
        private final int mColor;
        private float mMin, mMax = 100f, mInitial;
        private boolean mInitialVisibility = true;

        public Builder(int color) {
            mColor = color;
        }

        public Builder setRange(float min, float max, float initial) {
            mMin = min;
            mMax = max;
            mInitial = initial;
            return this;
        }

        public Builder setInitialVisibility(boolean visible) {
            mInitialVisibility = visible;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
