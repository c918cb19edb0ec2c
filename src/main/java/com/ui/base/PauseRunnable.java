package com.ui.base;

import android.os.SystemClock;

/**
 * Posted one second after a pause. It keeps a reference to the activity until it runs.
 */
class PauseRunnable implements Runnable {
	PauseRunnable(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}
	public void run() {
		// Only reads the clock and the last resume time; nothing else is done
		long now = SystemClock.elapsedRealtime() / 1000;
		long lastResume = BaseActivity.lastResumeTime;
	}
	final BaseActivity activity;
}
