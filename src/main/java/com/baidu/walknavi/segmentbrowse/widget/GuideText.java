package com.baidu.walknavi.segmentbrowse.widget;

/**
 * One guidance sentence of the segment browser, e.g. "沿XX路步行200米|右转": the text before the
 * split position is the head (first line), the rest the tail.
 */
public class GuideText {
    public char[] content;
    private int mSplitPosition;

    public GuideText(char[] content, int splitPosition) {
        this.content = content == null ? new char[0] : content;
        mSplitPosition = Math.max(0, Math.min(splitPosition, this.content.length));
    }

    public int getSplitPosition() {
        return mSplitPosition;
    }

    public static GuideText headOf(GuideText text, int pos) {
        int p = Math.max(0, Math.min(pos, text.content.length));
        char[] c = new char[p];
        System.arraycopy(text.content, 0, c, 0, p);
        return new GuideText(c, p);
    }

    public static GuideText tailOf(GuideText text, int pos) {
        int p = Math.max(0, Math.min(pos, text.content.length));
        char[] c = new char[text.content.length - p];
        System.arraycopy(text.content, p, c, 0, c.length);
        return new GuideText(c, c.length);
    }
}
