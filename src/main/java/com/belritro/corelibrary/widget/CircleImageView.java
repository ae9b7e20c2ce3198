/*
 * Clips the image to a circle by drawing it into an offscreen layer and then erasing, with a
 * DST_OUT paint, a path that covers everything outside the circle. The path is rebuilt when the
 * size changes and reused on every draw.
 */
package com.belritro.corelibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView shown as a circle: the image is center-cropped to the view, then everything outside
 * the inscribed circle is cleared.
 */
public class CircleImageView extends ImageView {
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mOutside = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        // DST_OUT removes destination pixels wherever the path is painted, whatever colour the
        // paint has.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The inverse fill makes the path cover the area outside the circle rather than inside it.
        mOutside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mOutside.reset();
        // The circle fits the shorter side: a 200x120 view gets centre (100,60) and radius 60.
        mOutside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer limits the erase to this view's own pixels; drawn straight onto the canvas,
        // DST_OUT would also clear whatever lies behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawPath(mOutside, mMaskPaint);
        // Composites the masked layer back onto the canvas.
        canvas.restoreToCount(layer);
    }
}
