/*
 * A full-width popup that dims the host activity while it is shown. showAtLocation lowers the
 * window alpha to the mask value. The dismiss listener, which is always wrapped by the
 * setOnDismissListener override, stops any pending alpha steps, sets the alpha back to 1 and then
 * calls the caller's listener. setAlpha casts the context to Activity, so the popup must be built
 * with one. A main-looper Handler can step the alpha down from 1 towards the mask value, one step
 * every ANIM_REFRESH_TIME ms, through runAlphaAnim.
 */
package com.belritro.corelibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class LayerMaskPopupWindow extends PopupWindow {

    private Context mContext;

    /**
     * Window alpha used while the popup is shown: 1 leaves the window unchanged, and lower values
     * make it more see-through.
     */
    private float mMaskLayerAlpha = DEFAULT_MASK_LAYER_ALPHA;

    /**
     * Current alpha in the stepped fade. It starts at 1.0 and is lowered by each handler message.
     */
    private float mTempAlpha = 1.0f;

    public static final float DEFAULT_MASK_LAYER_ALPHA = 0.6f;

    /**
     * Number of steps the mask value is split into. With a mask of 0.6, each step is 0.03.
     */
    public static final double ANIM_COUNT = 20;

    public static final int ANIM_TIME = 320;

    public static final int ANIM_REFRESH_TIME = 16;


    public LayerMaskPopupWindow(Context context) {
        super(context);
        init(context, null);
    }

    public LayerMaskPopupWindow(Context context, OnDismissListener onDismissListener) {
        super(context);
        init(context, onDismissListener);
    }

    private void init(Context context, final OnDismissListener onDismissListener) {
        this.mContext = context;

        // Spans the screen width, with a height that fits the content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Focusable, so the popup takes input and the back key; with outside touch off, a tap
        // outside does not pass to the window behind.
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Routed through the override, so the alpha-resetting wrapper is installed even when
        // onDismissListener is null.
        setOnDismissListener(onDismissListener);
    }

    @Override
    public void setOnDismissListener(final OnDismissListener onDismissListener) {
        OnDismissListener alphaResettingListener = new OnDismissListener() {
            @Override
            public void onDismiss() {
                mAlphaHandler.removeMessages(0);
                setAlpha(1.f);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        };

        super.setOnDismissListener(alphaResettingListener);
    }

    public void setMaskLayerAlpha(float alpha) {
        this.mMaskLayerAlpha = alpha;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A null parent shows nothing and leaves the alpha unchanged.
        if (parent != null) {
            setAlpha(mMaskLayerAlpha);
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    private Handler mAlphaHandler = new Handler(Looper.getMainLooper()) {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            // With mask 0.6, each message lowers the alpha by 0.03. After 13 steps it is 0.61,
            // which is above 0.6, so another step is queued; step 14 gives 0.58, and the messages
            // stop.
            double step_alpha = mMaskLayerAlpha * 1.0 / ANIM_COUNT;
            mTempAlpha -= step_alpha;
            setAlpha(mTempAlpha);
            if (mTempAlpha > mMaskLayerAlpha) {
                runAlphaAnim();
            } else {
                mAlphaHandler.removeMessages(0);
            }

        };
    };

    private void runAlphaAnim() {
        mAlphaHandler.sendEmptyMessageDelayed(0, ANIM_REFRESH_TIME);
    }

    /**
     * On HUAWEI and HONOR brands, the decor view's alpha is set instead of the window attribute. A
     * context that is not an Activity throws ClassCastException here.
     */
    public void setAlpha(float bgAlpha) {
        if ("HUAWEI".equals(android.os.Build.BRAND) || "HONOR".equals(android.os.Build.BRAND)) {
            ((Activity) mContext).getWindow().getDecorView().setAlpha(bgAlpha);
        } else {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = bgAlpha;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }
}
