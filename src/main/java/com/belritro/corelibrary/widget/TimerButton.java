/*
 * A button that runs a countdown when clicked, or when autoStart is called. While counting it is
 * disabled, its text is grey and it shows the remaining seconds; when the countdown ends it is
 * enabled again, with orange text and its normal label. isCanStart gates clicks and is false while
 * the countdown runs. One CountDownTimer is created on the first start and reused afterwards, so
 * setTime and setInterval change the countdown only if called before that first start.
 * OnTimerListener hears the start, each tick and the finish.
 */
package com.belritro.corelibrary.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.belritro.corelibrary.R;

public class TimerButton extends Button implements View.OnClickListener {
    /**
     * Countdown length in seconds, multiplied by 1000 when the timer is built.
     */
    private static final int DEFAULT_TIME = 60;
    /**
     * Milliseconds between ticks.
     */
    private static final int DEFAULT_INTERVAL = 1000;

    private int time = DEFAULT_TIME;
    private int interval = DEFAULT_INTERVAL;
    /**
     * String resource shown when the countdown is idle; -1 means the default get-code label.
     */
    private int stringInitId = -1;
    private CountDownTimer timer;

    /**
     * Set to false by startTimer and back to true by onFinish; setIsCanStart(false) also blocks
     * clicks.
     */
    private boolean isCanStart = true;
    private OnTimerListener onTimerListener;

    private String text;


    public TimerButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    public void setOnTimerListener(OnTimerListener l) {
        onTimerListener = l;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setIsCanStart(boolean isCanStart) {
        this.isCanStart = isCanStart;
    }

    /**
     * cancel() stops the ticks, and calling onFinish() directly restores the text, colour and
     * enabled state at once and tells OnTimerListener.onFinish.
     */
    public void reset() {
        // Before the first start there is no timer, so reset does nothing.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }
    }

    @Override
    public void onClick(View v) {
        // A click while isCanStart is false is ignored, and the listener is not called.
        if (isCanStart) {
            setEnabled(false);
            startTimer();
            if (onTimerListener != null) {
                onTimerListener.onClick();
            }
        }
    }

    /**
     * Starts the countdown even when isCanStart is false.
     */
    public void autoStart() {
        setEnabled(false);
        startTimer();
        if (onTimerListener != null) {
            onTimerListener.onClick();
        }
    }

    private void startTimer() {
        isCanStart = false;
        setTextColor(getResources().getColor(R.color.default_grey_color));

        if (timer == null) {
            // Total time is time × 1000 ms; the default is 60 000 ms with a tick every 1000 ms.
            timer = new CountDownTimer(time * 1000, interval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 59 998 ms left is shown as 59.
                    int seconds = (int) (millisUntilFinished / 1000);

                    setText(getResources().getString(R.string.timer_tempalte, seconds));
                    if (onTimerListener != null) {
                        onTimerListener.onTiming(seconds);
                    }

                }

                @Override
                public void onFinish() {
                    isCanStart = true;
                    setTextColor(getResources().getColor(R.color.default_orange_color));
                    setEnabled(true);
                    // The label set through setNormalDisplay is used only from here, so it appears
                    // at the next finish.
                    if (stringInitId != -1) {
                        setText(getResources().getString(stringInitId));
                    } else {
                        setText(getResources().getString(R.string.timer_verification_code_get));
                    }
                    if (onTimerListener != null) {
                        onTimerListener.onFinish();
                    }
                }
            };
        }
        // A running countdown is cancelled first, or its pending ticks would run on beside the new
        // ones.
        timer.cancel();
        timer.start();
    }

    /**
     * Takes a string resource id; the default label is used while it is -1.
     */
    public void setNormalDisplay(int stringId) {
        this.stringInitId = stringId;
    }

    public boolean isCanStart() {
        return isCanStart;
    }

    /**
     * Called on start (from both onClick and autoStart), with the whole seconds left on each tick,
     * and at finish, including a finish triggered by reset.
     */
    public interface OnTimerListener {
        public void onClick();

        public void onTiming(int seconds);

        public void onFinish();
    }
}
