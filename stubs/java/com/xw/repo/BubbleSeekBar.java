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

public class BubbleSeekBar extends View {

    // min, max and progress
    public float b;
    public float c_4 = 100;
    public float d;
    public boolean e;
    public int f;
    public int g;
    public int h;
    // thumb radius, track size and colour, second track size and colour
    public int i = SystemUtil.dp2px(8);
    public int j = SystemUtil.dp2px(2);
    public int k = Color.GRAY;
    public int l = SystemUtil.dp2px(4);
    public int m = Color.WHITE;
    public boolean n;
    public boolean o;
    public boolean p;
    public int q;
    public int r;
    public int s;
    public int t;
    public boolean u;
    public int v;
    public int w;
    public boolean x;
    public boolean y;
    public boolean z;
    public boolean A = true;
    public long B;
    public boolean C;
    public long D;
    public boolean E;
    public boolean F;
    public int G;
    public int H;
    public int I;

    // the progress listener
    public OnProgressChangedListener U;

    // the text of the progress, made again when the values change
    public String m0;

    // the track's ends, worked out by d()
    public float trackStart;
    public float trackEnd;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnProgressChangedListener {
        void a(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser);

        void b(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleSeekBarConfig getConfigBuilder() {
        BubbleSeekBarConfig config = new BubbleSeekBarConfig(this);
        config.minValue = b;
        config.maxValue = c_4;
        config.currentValue = d;
        config.showSectionText = e;
        config.sectionCount = f;
        config.sectionTextSize = g;
        config.sectionTextColor = h;
        config.thumbRadius = i;
        config.trackSize = j;
        config.trackColor = k;
        config.secondTrackSize = l;
        config.secondTrackColor = m;
        config.autoAdjustSectionMark = n;
        config.showThumbText = o;
        config.alwaysShowBubble = p;
        config.bubbleRadius = q;
        config.bubbleColor = r;
        config.bubbleTextSize = s;
        config.bubbleTextColor = t;
        config.touchToSeek = u;
        config.touchRadius = v;
        config.padding = w;
        config.reverse = x;
        config.animDuration = B;
        config.rtl = y;
        config.enableSlide = z;
        config.enabled = A;
        config.sectionOffset = G;
        config.mainColor = H;
        config.mainOffset = I;
        config.thumbColor = C;
        config.thumbOffset = D;
        config.showBubble = E;
        config.bubbleOffset = F;
        return config;
    }

    // puts min, max and progress in order
    public void f() {
        if (b > c_4) {
            float min = c_4;
            c_4 = b;
            b = min;
        }
        d = Math.max(b, Math.min(c_4, d));
    }

    // works out the track's ends from the view's width and the thumb
    public void d() {
        int inset = Math.max(i, w);
        trackStart = getPaddingLeft() + inset;
        trackEnd = Math.max(trackStart, getWidth() - getPaddingRight() - inset);
    }

    public int getProgress() {
        return Math.round(d);
    }

    public float getProgressFloat() {
        return d;
    }

    public void setProgress(float progress) {
        d = progress;
        f();
        m0 = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 2 * i + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        d();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float range = c_4 - b;
        float thumbX = trackStart + (range > 0 ? (d - b) / range : 0) * (trackEnd - trackStart);
        paint.setColor(k);
        paint.setStrokeWidth(j);
        canvas.drawLine(thumbX, y, trackEnd, y, paint);
        paint.setColor(m);
        paint.setStrokeWidth(l);
        canvas.drawLine(trackStart, y, thumbX, y, paint);
        canvas.drawCircle(thumbX, y, i, paint);
        if (o) {
            if (m0 == null) {
                m0 = String.valueOf(getProgress());
            }
            canvas.drawText(m0, thumbX, y - i, paint);
        }
    }
}
