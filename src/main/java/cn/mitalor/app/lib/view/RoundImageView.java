/*
 * Image view that masks its picture to a circle or to a rectangle with selectively rounded
 * corners. onDraw draws the image, an optional overlay and a touch highlight into an offscreen
 * layer, shrunk inward by the border size when one is set. It then paints the area outside the
 * shape from buildPath with a CLEAR paint, so only the shape survives when the layer is restored.
 * Radius and border are kept in pixels but read and written in dp.
 */
package cn.mitalor.app.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import cn.mitalor.app.lib.common.R;

/**
 * 圆角ImageView
 * 最简使用方式：
 * <cn.mitalor.app.lib.view.RoundImageView
 * android:layout_width="150dp"// 通过 layout_width 和 layout_height 设置大小
 * android:layout_height="150dp"
 * android:src="@drawable/..." />// 填写图片
 * 可用xml属性：
 * circle = boolean 设置成圆形ImageView
 * round_corner = boolean 启用圆角支持
 * round_leftTop_corner = boolean 启用左上角支持圆角
 * round_rightTop_corner = boolean 启用右上角支持圆角
 * round_leftBottom_corner = boolean 启用左下角支持圆角
 * round_rightBottom_corner = boolean 启用右下角支持圆角
 * radius_size = dimension 圆角的半径大小（px）
 * overlay_drawable = drawable 覆盖于顶部drawable，可以用来添加边框等
 * border_size = dimension 边框大小（px）
 * touched_color = color 触摸高亮颜色
 */

public class RoundImageView extends AppCompatImageView {

    /**
     * Reused bounds for the rounded rectangle, created on first use in buildPath.
     */
    private RectF      rect;
    private Drawable   overlayDrawable;
    private Paint      paint;
    /**
     * Null when the touched color is 0, which turns the highlight off.
     */
    private ColorDrawable touchedDrawable;
    /**
     * True while a clickable view is pressed; onDraw paints the highlight only then.
     */
    private boolean    touching;
    private boolean    circle;
    /**
     * Reused mask path; its inverse fill type makes it cover everything outside the shape.
     */
    private Path       path;
    private float      radius;
    /**
     * Border inset in pixels; 0 draws the image edge to edge.
     */
    private float      borderSize;
    private OnClickListener onClickListener;
    //支持的四个角（左上、右上、右下、左下）
    private boolean[]  roundCorners = new boolean[]{true, true, true, true};

    public RoundImageView(Context context) {
        super(context);
        init(null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Reads XML attributes when present. Without them only the radius is set, to 3 dp, and circle,
     * border, highlight and all four rounded corners keep their field defaults.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            try {
                //覆盖于顶部的 drawable
                overlayDrawable = ta.getDrawable(R.styleable.RoundImageView_overlay_drawable);
                //设置触摸高亮
                setTouchedColor(ta.getColor(R.styleable.RoundImageView_touched_color, 0x26000000));
                //设置圆形视图
                circle = ta.getBoolean(R.styleable.RoundImageView_circle, false);
                //设置圆角大小
                radius = ta.getDimensionPixelSize(R.styleable.RoundImageView_radius_size, dp2px(getContext(), 3));
                //设置边框大小
                borderSize = ta.getDimensionPixelSize(R.styleable.RoundImageView_border_size, 0);
                //是否启用圆角
                boolean roundCorner = ta.getBoolean(R.styleable.RoundImageView_round_corner, true);
                // With round_corner false the per-corner flags are ignored and all four corners
                // stay square.
                if (roundCorner) {
                    boolean roundLeftTopCorner = ta.getBoolean(
                            R.styleable.RoundImageView_round_leftTop_corner, true);
                    boolean roundRightTopCorner = ta.getBoolean(
                            R.styleable.RoundImageView_round_rightTop_corner, true);
                    boolean roundLeftBottomCorner = ta.getBoolean(
                            R.styleable.RoundImageView_round_leftBottom_corner, true);
                    boolean roundRightBottomCorner = ta.getBoolean(
                            R.styleable.RoundImageView_round_rightBottom_corner, true);
                    // Stored clockwise from left-top, so the left-bottom flag goes last; buildPath
                    // relies on this order.
                    roundCorners = new boolean[]{roundLeftTopCorner, roundRightTopCorner,
                            roundRightBottomCorner, roundLeftBottomCorner};
                } else {
                    roundCorners = new boolean[]{false, false, false, false};
                }
            } catch (Throwable e) {
            } finally {
                // Recycled in finally so the typed array is released even when reading fails.
                ta.recycle();
            }
            //无 xml
        } else {
            // Same 3 dp default as the XML path, converted with dp2px.
            setRadius(3);
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        // CLEAR makes every pixel the mask path covers transparent in the layer it is drawn into.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clickability follows whether a listener is stored, and setPressed only tracks presses on
        // clickable views.
        setClickable(onClickListener != null);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Repeated calls with the same pressed state cause no extra redraw.
        if (isClickable() && touching != pressed) {//如果可点击、同时 图片点击状态有变
            touching = pressed;
            //重新绘制
            invalidate();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onDraw(Canvas canvas) {
        // Zero marks that no save was made, so the matching restore is skipped.
        int saveLayerCount = 0;
        int saveMatrixCount = 0;
        int width = getWidth();
        int height = getHeight();
        // A view with no size yet draws nothing at all.
        if (width > 0 && height > 0) {
            //是否需要圆角
            if (circle || hasRoundCorners()) {
                // The mask clears pixels inside this layer only. Without circle or any rounded
                // corner there is no layer and no mask, so the image keeps square edges.
                saveLayerCount = canvas
                        .saveLayerAlpha(0, 0, width, height, 255, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
            }
            // Example: width 100 and border 5 give scaleX 90 / 100 = 0.9, so after the 5 px shift
            // the content spans x from 5 to 95.
            if (borderSize > 0) {
                float borderSizeDouble = borderSize * 2;
                //横向缩放比例
                float scaleX = (width - borderSizeDouble) / width;
                //纵向缩放比例
                float scaleY = (height - borderSizeDouble) / height;
                // The matrix is saved so the shift and scale can be undone after drawing.
                saveMatrixCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);
                //从x，y 点开始画
                canvas.translate(borderSize, borderSize);
                //设置横向，纵向的缩放
                canvas.scale(scaleX, scaleY);
            }
            if (getDrawable() != null) {
                try {
                    super.onDraw(canvas);
                } catch (Exception e) {
                }
            }
            // Drawn inside the layer, so the mask clips the overlay too.
            if (overlayDrawable != null) {
                //覆盖于顶部drawable，可以用来添加边框等
                overlayDrawable.setBounds(0, 0, width, height);
                overlayDrawable.draw(canvas);
            }

            // Also drawn inside the layer, so the highlight follows the rounded shape.
            if (touching && touchedDrawable != null) {
                //触摸高亮覆盖层
                touchedDrawable.setBounds(0, 0, width, height);
                touchedDrawable.draw(canvas);
            }
            // Runs last so the mask clears the image, overlay and highlight together.
            if (saveLayerCount != 0) {
                //用遮罩路径清除圆角以外的区域
                buildPath(width, height);
                canvas.drawPath(path, paint);
            }
            // The matrix save came after the layer save, so it is restored first; restoring the
            // layer then composites the masked result onto the canvas.
            if (saveMatrixCount != 0) {
                canvas.restoreToCount(saveMatrixCount);
            }
            if (saveLayerCount != 0) {
                canvas.restoreToCount(saveLayerCount);
            }
        }
    }

    /**
     * 创建遮罩path（圆形或圆角矩形以外的区域）
     */
    private void buildPath(int w, int h) {
        // The path is allocated once and reset on later calls; reset keeps the fill type set here.
        if (path == null) {
            path = new Path();
            path.setFillType(Path.FillType.INVERSE_WINDING);
        } else {
            path.reset();
        }
        // Halves are truncated to whole pixels, e.g. w 101 gives halfW 50.
        int halfW = (int) (w / 2f);
        int halfH = (int) (h / 2f);

        if (circle) {//是否是圆形
            // Example: a 100 by 60 view gives a circle centred at (50, 30) with radius 30.
            path.addCircle(halfW, halfH, Math.min(halfW, halfH), Path.Direction.CW);
        } else {
            if (rect == null) {
                rect = new RectF(0, 0, w, h);
            } else {
                rect.set(0, 0, w, h);
            }
            //圆角矩形 + 半径
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // Example: a 100 by 60 view adds the rect from (0, 0) to (50, 30). That quadrant is
            // then inside the path, so the inverse mask leaves its corner square.
            if (!roundCorners[0]) {
                //不做圆角的角用直角矩形补上
                path.addRect(0, 0, halfW, halfH, Path.Direction.CW);
            }
            if (!roundCorners[1]) {
                // w - halfW handles odd widths, e.g. 101 - 50 = 51, so the right quadrant reaches
                // the right edge.
                path.addRect(w - halfW, 0, w, halfH, Path.Direction.CW);
            }
            if (!roundCorners[2]) {
                path.addRect(w - halfW, h - halfH, w, h, Path.Direction.CW);
            }
            if (!roundCorners[3]) {
                path.addRect(0, h - halfH, halfW, h, Path.Direction.CW);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The base call marks the view clickable for a non-null listener; a null listener clears
        // clickability here.
        super.setOnClickListener(onClickListener);
        this.onClickListener = onClickListener;
        if (onClickListener == null && isClickable()) {
            setClickable(false);
        }
    }

    /**
     * @return the radius size in dp
     */
    public float getRadius() {
        // Rounded up by px2dp, so a 5 px radius at density 1.5 reads back as 4 dp, not 3.33.
        return px2dp(getContext(), radius);
    }

    /**
     * @param radiusDp the radius size in dp
     */
    public void setRadius(float radiusDp) {
        // Stored in pixels, rounded up; the new radius shows at the next redraw.
        radius = dp2px(getContext(), radiusDp);
    }

    /**
     * @return whether has corner rounded
     */
    public boolean hasRoundCorners() {
        boolean has = false;
        //是否有任一个角需要圆角
        for (boolean round : roundCorners) {
            if (round) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * @return round corners, order left-top, right-top, right-bottom, left-bottom
     */
    public boolean[] getRoundCorners() {
        //复制一份
        boolean[] newRoundCorners = new boolean[4];
        // Returns a copy, so changing the returned array leaves this view's corners unchanged.
        System.arraycopy(roundCorners, 0, newRoundCorners, 0, 4);
        return newRoundCorners;
    }

    /**
     * @param leftTop     left-top corner
     * @param rightTop    right-top corner
     * @param rightBottom right-bottom corner
     * @param leftBottom  left-bottom corner
     */
    public void setRoundCorners(boolean leftTop, boolean rightTop, boolean rightBottom,
                                boolean leftBottom) {
        roundCorners = new boolean[]{leftTop, rightTop, rightBottom, leftBottom};
    }

    /**
     * @return whether to use oval mask
     */
    public boolean isCircle() {
        return circle;
    }

    /**
     * @param circle whether to use oval mask
     */
    public void setCircle(boolean circle) {
        this.circle = circle;
        // Redraws at once, since buildPath reads circle on every draw.
        invalidate();
    }

    /**
     * @return the overlay drawable
     */
    public Drawable getOverlayDrawable() {
        return overlayDrawable;
    }

    /**
     * @param overlayDrawable the overlay drawable
     */
    public void setOverlayDrawable(Drawable overlayDrawable) {
        this.overlayDrawable = overlayDrawable;
        invalidate();
    }

    /**
     * @return touched color, 0 is disabled
     */
    public int getTouchedColor() {
        int touchedColor = 0;
        if (touchedDrawable != null) {
            touchedColor = touchedDrawable.getColor();
        }
        return touchedColor;
    }

    /**
     * @param touchedColor touched color, 0 is disabled
     */
    public void setTouchedColor(int touchedColor) {
        // Zero turns the highlight off and makes getTouchedColor report 0.
        if (touchedColor == 0) {
            //无色
            touchedDrawable = null;
        } else {
            touchedDrawable = new ColorDrawable(touchedColor);
        }
    }

    /**
     * @return the border size in dp
     */
    public float getBorderSize() {
        return px2dp(getContext(), borderSize);
    }

    /**
     * @param borderSizeDp the border size in dp
     */
    public void setBorderSize(float borderSizeDp) {
        // Stored in pixels, rounded up by dp2px.
        borderSize = dp2px(getContext(), borderSizeDp);
    }

    //转 px，向上取整
    public int dp2px(Context context, float dpValue) {
        // 获取屏幕密度
        final float scale = context.getResources().getDisplayMetrics().density;
        float px = dpValue * scale;
        int pxInt = (int) px;
        // Rounds up: 3 dp at density 1.5 is 4.5 px, returned as 5, while an exact 6.0 stays 6.
        if (px != pxInt) {
            pxInt++;
        }
        return pxInt;
    }

    //转 dp，向上取整
    public int px2dp(Context context, float pxValue) {
        // 获取屏幕密度
        final float scale = context.getResources().getDisplayMetrics().density;
        float dp = pxValue / scale;
        int dpInt = (int) dp;
        // Same rounding up: 5 px at density 2 is 2.5 dp, returned as 3.
        if (dp != dpInt) {
            dpInt++;
        }
        return dpInt;
    }

}
