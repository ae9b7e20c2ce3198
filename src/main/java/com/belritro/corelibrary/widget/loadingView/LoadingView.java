package com.belritro.corelibrary.widget.loadingView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Frame that shows a centred progress indicator until showContentView is called. The content
 * views declared inside it in a layout stay hidden while loading.
 */
public class LoadingView extends FrameLayout {
    private final ProgressBar mProgressBar;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mProgressBar) {
                child.setVisibility(GONE);
            }
        }
    }

    /**
     * Removes the indicator and shows content (a view inside this frame or elsewhere).
     */
    public void showContentView(View content) {
        mProgressBar.setVisibility(GONE);
        content.setVisibility(VISIBLE);
    }
}
