/*
 * Stand-in for the DecoView chart library (com.hookedonplay.decoviewlib), which no package registry
 * serves: a small replacement with only the members that GLMS calls. Each event moves its series to
 * its position after its delay and tells the series' listeners; each series is drawn as an arc of its range.
 */
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {

    private final List<SeriesItem> mSeries = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(30f);
    }

    public int addSeries(SeriesItem seriesItem) {
        mSeries.add(seriesItem);
        invalidate();
        return mSeries.size() - 1;
    }

    public void executeReset() {
        mHandler.removeCallbacksAndMessages(null);
        for (SeriesItem seriesItem : mSeries) {
            seriesItem.reset();
        }
        invalidate();
    }

    public void addEvent(final DecoEvent event) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSeries.get(event.getIndex()).moveTo(event.getEndPosition());
                invalidate();
            }
        }, event.getDelay());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        mBounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        for (SeriesItem seriesItem : mSeries) {
            if (seriesItem.isVisible()) {
                mPaint.setColor(seriesItem.getColor());
                canvas.drawArc(mBounds, -90f, 360f * seriesItem.getFraction(), false, mPaint);
            }
        }
    }
}
