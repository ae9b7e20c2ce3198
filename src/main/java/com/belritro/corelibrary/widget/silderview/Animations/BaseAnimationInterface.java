package com.belritro.corelibrary.widget.silderview.Animations;

import android.view.View;

/**
 *
 * Interface to be implemented if you want to write your own transitions
 */
public interface BaseAnimationInterface {
    /**
     * Hooks for the view leaving the screen and the view entering it.
     */
    void onPrepareCurrentItemLeaveScreen(View currentView);
    void onPrepareNextItemShowInScreen(View nextView);
    void onCurrentItemDisappear(View currentView);
    void onNextItemAppear(View nextView);
}
