/*
 * Draws the check box from a progress value between 0 and 1 instead of a drawable. setChecked
 * snaps progress to the end state, toggle animates it, and onDraw scales the fill radius and the
 * tick opacity by it. One Paint is shared by every shape, so each draw sets style and colour
 * before use.
 */
package com.belritro.corelibrary.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.belritro.corelibrary.R;
import com.belritro.corelibrary.util.UIUtil;

/**
 * Round check box drawn by itself: a grey ring, filled orange with a white tick when checked. A
 * tap animates the fill growing or shrinking; setChecked from code changes it at once, so rows
 * rebound in a list do not animate.
 */
public class AnimCheckBox extends CompoundButton {
    /**
     * Animation length in milliseconds.
     */
    private static final int DURATION = 200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress;// 0 unchecked .. 1 checked
    private ValueAnimator mAnimator;

    public AnimCheckBox(Context context) {
        this(context, null);
    }

    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(UIUtil.dip2px(context, 2));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        setMinWidth(UIUtil.dip2px(context, 24));
        setMinHeight(UIUtil.dip2px(context, 24));
        setClickable(true);
        // Matches progress to the state set during inflation, so the first draw shows no
        // animation.
        mProgress = isChecked() ? 1f : 0f;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (mAnimator != null) {
            // Stops a running tap animation; otherwise its later frames would overwrite the
            // progress set below.
            mAnimator.cancel();
        }
        mProgress = checked ? 1f : 0f;
        invalidate();
    }

    @Override
    public void toggle() {
        // Read before super.toggle, which goes through setChecked and snaps mProgress to the new
        // end. For example, tapping a checked box animates from 1 to 0 over 200 ms, and a tap
        // during an animation starts from the current fraction.
        float from = mProgress;
        super.toggle();
        mAnimator = ValueAnimator.ofFloat(from, mProgress).setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mPaint.getStrokeWidth();
        // The radius leaves room for the stroke centred on it: at 48 px with a 4 px stroke, r is
        // 20 and the ring's outer edge sits at 22.
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.default_grey_color));
        canvas.drawCircle(cx, cy, r, mPaint);
        if (mProgress > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(getResources().getColor(R.color.default_orange_color));
            // At progress 1 the fill reaches r + stroke/2, the ring's outer edge, so it covers the
            // ring.
            canvas.drawCircle(cx, cy, (r + stroke / 2) * mProgress, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            // Set after setColor, which would reset the alpha, so the tick fades with the fill;
            // the next draw's setColor restores full opacity for the ring.
            mPaint.setAlpha((int) (255 * mProgress));
            // The tick runs from the left, down to a point below the centre, then up to the right;
            // with r 20 the points sit at (-10,0), (-2.5,6.7) and (10,-6.7) from the centre.
            canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 3, mPaint);
            canvas.drawLine(cx - r / 8, cy + r / 3, cx + r / 2, cy - r / 3, mPaint);
        }
    }
}
