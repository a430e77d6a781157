/*
 * Collects seek bar settings in public fields and pushes them onto one BubbleSeekBar in a single
 * call. Callers set the fields they need and then call apply. apply writes every setting onto the
 * bar, has the bar reorder its values and re-measure its track, reports the resulting progress to
 * the bar's listener, and requests a new layout.
 */
package app.seekbar;

import com.xw.repo.BubbleSeekBar;

public class BubbleSeekBarConfig {
    /**
     * The bar that apply writes to; it must be non-null when apply runs, or apply throws
     * NullPointerException.
     */
    public BubbleSeekBar mSeekBar;
    /**
     * Every setting starts at the Java default (0, 0f or false), and apply copies all of them, so
     * a field left unset overwrites the bar's value with that default.
     */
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
        mSeekBar.minValue = this.minValue;
        mSeekBar.maxValue = this.maxValue;
        mSeekBar.currentValue = this.currentValue;
        mSeekBar.showSectionText = this.showSectionText;
        mSeekBar.sectionCount = this.sectionCount;
        mSeekBar.sectionTextSize = this.sectionTextSize;
        mSeekBar.sectionTextColor = this.sectionTextColor;
        mSeekBar.thumbRadius = this.thumbRadius;
        mSeekBar.trackSize = this.trackSize;
        mSeekBar.trackColor = this.trackColor;
        mSeekBar.secondTrackSize = this.secondTrackSize;
        mSeekBar.secondTrackColor = this.secondTrackColor;
        mSeekBar.autoAdjustSectionMark = this.autoAdjustSectionMark;
        mSeekBar.showThumbText = this.showThumbText;
        mSeekBar.alwaysShowBubble = this.alwaysShowBubble;
        mSeekBar.bubbleRadius = this.bubbleRadius;
        mSeekBar.bubbleColor = this.bubbleColor;
        mSeekBar.bubbleTextSize = this.bubbleTextSize;
        mSeekBar.bubbleTextColor = this.bubbleTextColor;
        mSeekBar.touchToSeek = this.touchToSeek;
        mSeekBar.touchRadius = this.touchRadius;
        mSeekBar.padding = this.padding;
        mSeekBar.reverse = this.reverse;
        mSeekBar.animDuration = this.animDuration;
        mSeekBar.rtl = this.rtl;
        mSeekBar.enableSlide = this.enableSlide;
        mSeekBar.enabled = this.enabled;
        mSeekBar.sectionOffset = this.sectionOffset;
        mSeekBar.mainColor = this.mainColor;
        mSeekBar.mainOffset = this.mainOffset;
        mSeekBar.thumbColor = this.thumbColor;
        mSeekBar.thumbOffset = this.thumbOffset;
        mSeekBar.showBubble = this.showBubble;
        mSeekBar.bubbleOffset = this.bubbleOffset;
        // Every field is written before these two calls, so both work on the new settings and not
        // on a mix of old and new.
        mSeekBar.orderValues();
        mSeekBar.measureTrack();
        // The listener is optional; when present it gets the progress read after the
        // recomputation, through onProgressChanged and then onProgressSet, with false as the last
        // argument each time.
        if (mSeekBar.progressListener != null) {
            mSeekBar.progressListener.onProgressChanged(mSeekBar, mSeekBar.getProgress(), mSeekBar.getProgressFloat(), false);
            mSeekBar.progressListener.onProgressSet(mSeekBar, mSeekBar.getProgress(), mSeekBar.getProgressFloat(), false);
        }
        // progressText is cleared after the listener calls, and the layout request comes last, so
        // the bar is laid out again with all the values above in place.
        mSeekBar.progressText = null;
        mSeekBar.requestLayout();
    }
}
