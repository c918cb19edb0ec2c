/*
 * Runnable that reruns ScrollManager.refreshScroll each time the handler fires it.
 */
package com.raltator;

class ScrollRefreshTask implements Runnable {
	final ScrollManager manager;

	ScrollRefreshTask(ScrollManager scrollmanager)
	{
		manager = scrollmanager;
	}

	@Override
	public void run()
	{
		manager.refreshScroll();
	}
}
