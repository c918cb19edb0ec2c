/*
 * Clears the ticker panel's animating flag when the bottom strip's slide-in ends, which lets
 * handleData send requests and handleResponse append rows again.
 */
package com.raltator;

import android.view.animation.Animation;

class BusyResetListener
    implements android.view.animation.Animation.AnimationListener
{

    final TickerPanel panel;

    BusyResetListener(TickerPanel tickerpanel)
    {
        panel = tickerpanel;
    }

    public void onAnimationEnd(Animation animation)
    {
        panel.animating = false;
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
