/*
 * Repeating tick for OrdersRefresher: when idle and more than an interval has passed since the
 * last success, it requests orders, then it reposts itself.
 */
package com.list;

class OrdersRefreshTask implements Runnable {
	final OrdersRefresher owner;

	OrdersRefreshTask(OrdersRefresher owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.requesting) {
			long time = System.currentTimeMillis();
			if ((time - owner.lastRefreshTime) > owner.interval) {
				owner.request();
			}
		}
		owner.activity.handler.postDelayed(owner.task, owner.interval);
	}
}
