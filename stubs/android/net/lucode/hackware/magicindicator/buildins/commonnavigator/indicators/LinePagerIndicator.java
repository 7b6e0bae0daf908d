/*
 * Stand-in for MagicIndicator (not served by any registry): a tab strip of titles over a pager,
 * the selected one marked by an indicator line.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line as wide as its title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line lineWidth wide, centred under its title. */
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<View> mTitles = new ArrayList<>();
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onPositionDataProvide(List<View> titles) {
        mTitles = titles;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles.isEmpty() || mPosition >= mTitles.size()) return;
        View current = mTitles.get(mPosition);
        View next = mTitles.get(Math.min(mPosition + 1, mTitles.size() - 1));
        float left = edge(current, true) + (edge(next, true) - edge(current, true)) * mStartInterpolator.getInterpolation(mOffset);
        float right = edge(current, false) + (edge(next, false) - edge(current, false)) * mEndInterpolator.getInterpolation(mOffset);
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mPaint);
    }

    private float edge(View title, boolean left) {
        if (mMode == MODE_EXACTLY) {
            float centre = title.getLeft() + title.getWidth() / 2f;
            return left ? centre - mLineWidth / 2 : centre + mLineWidth / 2;
        }
        return left ? title.getLeft() : title.getRight();
    }

    public int getMode() { return mMode; }

    /**
     * Any value is stored here, while the library throws IllegalArgumentException for a mode it
     * does not support. The library's wrap-content mode, 1, has no constant here and draws like
     * MODE_MATCH_EDGE.
     */
    public void setMode(int mode) { mMode = mode; }

    public float getLineHeight() { return mLineHeight; }

    public void setLineHeight(float lineHeight) { mLineHeight = lineHeight; }

    public float getLineWidth() { return mLineWidth; }

    public void setLineWidth(float lineWidth) { mLineWidth = lineWidth; }

    public Interpolator getStartInterpolator() { return mStartInterpolator; }

    public void setStartInterpolator(Interpolator interpolator) { mStartInterpolator = interpolator; }

    public Interpolator getEndInterpolator() { return mEndInterpolator; }

    public void setEndInterpolator(Interpolator interpolator) { mEndInterpolator = interpolator; }

    /** The first colour paints the line. */
    public void setColors(Integer... colors) {
        // Only the first colour is used, where the library fades between the listed colours as the
        // pages scroll.
        if (colors.length > 0) mPaint.setColor(colors[0]);
        invalidate();
    }
}
