package com.activity;

/**
 * Runs at the end of the splash delay: hides the progress and opens the next screen.
 */
class SplashDelayTask implements Runnable {
    final SplashActivity splashActivity;

    SplashDelayTask(final SplashActivity splashActivity)
    {
        this.splashActivity = splashActivity;
        
    }

    @Override
    public void run() {
        splashActivity.setProgressVisible(false);
        splashActivity.openScreen(2);
    }
}
