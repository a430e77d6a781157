/*
 * Stand-in for com.xw.repo.BubbleSeekBar (not served by any reachable registry): the seek bar view
 * with the fields, listener and calls that app.seekbar.BubbleSeekBarConfig and the players use.
 * It draws a track, the progress and a thumb.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.seekbar.BubbleSeekBarConfig;
import app.seekbar.SystemUtil;

/**
 * Unlike the library's seek bar, which the user drags, this stub overrides no touch handling, so
 * touches never change currentValue, and progressListener is stored but never called.
 */
public class BubbleSeekBar extends View {

    // min, max and progress
    public float minValue;
    public float maxValue = 100;
    public float currentValue;
    public boolean showSectionText;
    public int sectionCount;
    public int sectionTextSize;
    public int sectionTextColor;
    // thumb radius, track size and colour, second track size and colour
    public int thumbRadius = SystemUtil.dp2px(8);
    public int trackSize = SystemUtil.dp2px(2);
    public int trackColor = Color.GRAY;
    public int secondTrackSize = SystemUtil.dp2px(4);
    public int secondTrackColor = Color.WHITE;
    public boolean autoAdjustSectionMark;
    public boolean showThumbText;
    public boolean alwaysShowBubble;
    public int bubbleRadius;
    public int bubbleColor;
    public int bubbleTextSize;
    public int bubbleTextColor;
    public boolean touchToSeek;
    public int touchRadius;
    public int padding;
    public boolean reverse;
    public boolean rtl;
    public boolean enableSlide;
    public boolean enabled = true;
    public long animDuration;
    public boolean thumbColor;
    public long thumbOffset;
    public boolean showBubble;
    public boolean bubbleOffset;
    public int sectionOffset;
    public int mainColor;
    public int mainOffset;

    // the progress listener
    public OnProgressChangedListener progressListener;

    // the text of the progress, made again when the values change
    public String progressText;

    // the track's ends, worked out by measureTrack()
    public float trackStart;
    public float trackEnd;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser);

        void onProgressSet(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleSeekBarConfig getConfigBuilder() {
        BubbleSeekBarConfig config = new BubbleSeekBarConfig(this);
        config.minValue = minValue;
        config.maxValue = maxValue;
        config.currentValue = currentValue;
        config.showSectionText = showSectionText;
        config.sectionCount = sectionCount;
        config.sectionTextSize = sectionTextSize;
        config.sectionTextColor = sectionTextColor;
        config.thumbRadius = thumbRadius;
        config.trackSize = trackSize;
        config.trackColor = trackColor;
        config.secondTrackSize = secondTrackSize;
        config.secondTrackColor = secondTrackColor;
        config.autoAdjustSectionMark = autoAdjustSectionMark;
        config.showThumbText = showThumbText;
        config.alwaysShowBubble = alwaysShowBubble;
        config.bubbleRadius = bubbleRadius;
        config.bubbleColor = bubbleColor;
        config.bubbleTextSize = bubbleTextSize;
        config.bubbleTextColor = bubbleTextColor;
        config.touchToSeek = touchToSeek;
        config.touchRadius = touchRadius;
        config.padding = padding;
        config.reverse = reverse;
        config.animDuration = animDuration;
        config.rtl = rtl;
        config.enableSlide = enableSlide;
        config.enabled = enabled;
        config.sectionOffset = sectionOffset;
        config.mainColor = mainColor;
        config.mainOffset = mainOffset;
        config.thumbColor = thumbColor;
        config.thumbOffset = thumbOffset;
        config.showBubble = showBubble;
        config.bubbleOffset = bubbleOffset;
        return config;
    }

    // puts min, max and progress in order
    public void orderValues() {
        if (minValue > maxValue) {
            float min = maxValue;
            maxValue = minValue;
            minValue = min;
        }
        currentValue = Math.max(minValue, Math.min(maxValue, currentValue));
    }

    // works out the track's ends from the view's width and the thumb
    public void measureTrack() {
        int inset = Math.max(thumbRadius, padding);
        trackStart = getPaddingLeft() + inset;
        trackEnd = Math.max(trackStart, getWidth() - getPaddingRight() - inset);
    }

    public int getProgress() {
        return Math.round(currentValue);
    }

    public float getProgressFloat() {
        return currentValue;
    }

    public void setProgress(float progress) {
        currentValue = progress;
        orderValues();
        progressText = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 2 * thumbRadius + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        measureTrack();
    }

    /**
     * Only the two track parts, the thumb and optionally the progress text are drawn. The bubble
     * and section marks that the library's bar draws are not, though their fields are copied into
     * the config.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float range = maxValue - minValue;
        float thumbX = trackStart + (range > 0 ? (currentValue - minValue) / range : 0) * (trackEnd - trackStart);
        paint.setColor(trackColor);
        paint.setStrokeWidth(trackSize);
        canvas.drawLine(thumbX, centerY, trackEnd, centerY, paint);
        paint.setColor(secondTrackColor);
        paint.setStrokeWidth(secondTrackSize);
        canvas.drawLine(trackStart, centerY, thumbX, centerY, paint);
        canvas.drawCircle(thumbX, centerY, thumbRadius, paint);
        if (showThumbText) {
            if (progressText == null) {
                progressText = String.valueOf(getProgress());
            }
            canvas.drawText(progressText, thumbX, centerY - thumbRadius, paint);
        }
    }
}
