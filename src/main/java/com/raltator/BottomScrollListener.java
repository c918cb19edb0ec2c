/*
 * Starts the ticker panel's bottom strip animation once the animation it listens to ends;
 * TickerPanel attaches it to the top strip's slide-in.
 */
package com.raltator;

import android.view.animation.Animation;

class BottomScrollListener
    implements android.view.animation.Animation.AnimationListener
{

    final TickerPanel panel;

    BottomScrollListener(TickerPanel tickerpanel)
    {
        panel = tickerpanel;
    }

    public void onAnimationEnd(Animation animation)
    {
        // Exceptions are dropped, so the bottom slide then never starts and animating stays set
        // until load() resets it.
        try
        {
            panel.animateBottom();
            return;
        }
        catch(Exception _ex)
        {
            return;
        }
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
