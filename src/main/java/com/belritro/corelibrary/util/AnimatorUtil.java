package com.belritro.corelibrary.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.LinearInterpolator;

/**
 * Static helpers that start property animations on a View: a horizontal slide with an optional
 * listener, a flip about the Y axis, and a circular reveal or hide. Each animation starts at once,
 * and the method returns without waiting for it.
 */
public class AnimatorUtil {

    /**
     * translationX is a pixel offset from the view's laid-out position. The animation runs from
     * beginOffsetX to endOffsetX over durtion milliseconds, and a null listener is skipped.
     */
    public static void StartXTranslation(View view, float beginOffsetX, float endOffsetX, int durtion, AnimatorListenerAdapter listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", beginOffsetX, endOffsetX);
        animator.setDuration(durtion);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public static void StartXTranslation(View view, float beginOffsetX, float endOffsetX, int durtion) {
        StartXTranslation(view, beginOffsetX, endOffsetX, durtion, null);
    }


    /**
     * Rotates about the vertical axis in degrees; for example, 0 to 180 over 300 turns the view to
     * its back in 300 ms.
     */
    public static void startRotationY(View view, float beginDegree, float endDegree, int durtion) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", beginDegree, endDegree);
        animator.setDuration(durtion);
        animator.start();
    }


    /**
     * Reveals or hides the view with a circle centred on it, its radius running between 0 and the
     * view width. Below API 21 the change happens at once; from API 21 a hidden view goes once the
     * animation ends.
     */
    public static void startCircleReaval(final View contentView, boolean isHide) {
        int startWidth = 0;
        int endWidth = 0;

        if (isHide) {
            startWidth = contentView.getWidth();
            endWidth = 0;
        } else {
            startWidth = 0;
            endWidth = contentView.getWidth();
        }

        // When showing, the view must be VISIBLE before the circle grows, or nothing is drawn.
        // When hiding, it stays visible while the circle shrinks; below API 21 there is no
        // animation, so it is hidden at once.
        if (!isHide) {
            contentView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) contentView.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Radii are in pixels: a 400-pixel-wide view grows from radius 0 to 400 over 400 ms. A
            // view that is not yet laid out has width 0, so the radius runs from 0 to 0.
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(contentView, contentView.getWidth() / 2, contentView.getHeight() / 2,
                            startWidth, endWidth);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(400);
            if (isHide) anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    contentView.setVisibility(View.GONE);
                }
            });
            anim.start();
        }
    }


}
