package app.seekbar;

import com.xw.repo.BubbleSeekBar;

public class BubbleSeekBarConfig {
    public BubbleSeekBar mSeekBar;
    public float minValue;
    public float maxValue;
    public float currentValue;
    public boolean enableSlide;
    public boolean rtl;
    public long animDuration;
    public boolean reverse;
    public int padding;
    public boolean touchToSeek;
    public boolean showSectionText;
    public int sectionTextSize;
    public int sectionTextColor;
    public int trackSize;
    public int secondTrackSize;
    public int thumbRadius;
    public int bubbleRadius;
    public boolean showThumbText;
    public int sectionCount;
    public int trackColor;
    public int secondTrackColor;
    public int bubbleColor;
    public int bubbleTextSize;
    public int bubbleTextColor;
    public boolean enabled;
    public boolean thumbColor;
    public long thumbOffset;
    public boolean showBubble;
    public boolean bubbleOffset;
    public int sectionOffset;
    public int mainColor;
    public int mainOffset;
    public boolean autoAdjustSectionMark;
    public int touchRadius;
    public boolean alwaysShowBubble;

    public BubbleSeekBarConfig(BubbleSeekBar seekBar) {
        this.mSeekBar = seekBar;
    }

    public void apply() {
        mSeekBar.b = this.minValue;
        mSeekBar.c_4 = this.maxValue;
        mSeekBar.d = this.currentValue;
        mSeekBar.e = this.showSectionText;
        mSeekBar.f = this.sectionCount;
        mSeekBar.g = this.sectionTextSize;
        mSeekBar.h = this.sectionTextColor;
        mSeekBar.i = this.thumbRadius;
        mSeekBar.j = this.trackSize;
        mSeekBar.k = this.trackColor;
        mSeekBar.l = this.secondTrackSize;
        mSeekBar.m = this.secondTrackColor;
        mSeekBar.n = this.autoAdjustSectionMark;
        mSeekBar.o = this.showThumbText;
        mSeekBar.p = this.alwaysShowBubble;
        mSeekBar.q = this.bubbleRadius;
        mSeekBar.r = this.bubbleColor;
        mSeekBar.s = this.bubbleTextSize;
        mSeekBar.t = this.bubbleTextColor;
        mSeekBar.u = this.touchToSeek;
        mSeekBar.v = this.touchRadius;
        mSeekBar.w = this.padding;
        mSeekBar.x = this.reverse;
        mSeekBar.B = this.animDuration;
        mSeekBar.y = this.rtl;
        mSeekBar.z = this.enableSlide;
        mSeekBar.A = this.enabled;
        mSeekBar.G = this.sectionOffset;
        mSeekBar.H = this.mainColor;
        mSeekBar.I = this.mainOffset;
        mSeekBar.C = this.thumbColor;
        mSeekBar.D = this.thumbOffset;
        mSeekBar.E = this.showBubble;
        mSeekBar.F = this.bubbleOffset;
        mSeekBar.f();
        mSeekBar.d();
        if (mSeekBar.U != null) {
            mSeekBar.U.a(mSeekBar, mSeekBar.getProgress(), mSeekBar.getProgressFloat(), false);
            mSeekBar.U.b(mSeekBar, mSeekBar.getProgress(), mSeekBar.getProgressFloat(), false);
        }
        mSeekBar.m0 = null;
        mSeekBar.requestLayout();
    }
}
