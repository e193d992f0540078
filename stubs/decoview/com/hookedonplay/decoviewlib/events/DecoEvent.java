/*
 * Stand-in for the DecoView chart library (com.hookedonplay.decoviewlib), which no package registry
 * serves: an event that moves one series to a position after a delay.
 */
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {

    private final float mEndPosition;
    private final int mIndex;
    private final long mDelay;

    private DecoEvent(Builder builder) {
        mEndPosition = builder.mEndPosition;
        mIndex = builder.mIndex;
        mDelay = builder.mDelay;
    }

    public float getEndPosition() {
        return mEndPosition;
    }

    public int getIndex() {
        return mIndex;
    }

    public long getDelay() {
        return mDelay;
    }

    public static class Builder {
        private final float mEndPosition;
        private int mIndex;
        private long mDelay;

        public Builder(float endPosition) {
            mEndPosition = endPosition;
        }

        public Builder setIndex(int index) {
            mIndex = index;
            return this;
        }

        /** The stand-in moves a series at once: the duration of the move is not kept. */
        public Builder setDuration(long duration) {
            return this;
        }

        public Builder setDelay(long delay) {
            mDelay = delay;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
