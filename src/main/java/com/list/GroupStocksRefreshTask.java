/*
 * Repeating tick for GroupStocksRefresher: when idle and more than a full interval has passed
 * since the last success, it requests the pending group, then it reposts itself.
 */
package com.list;

class GroupStocksRefreshTask implements Runnable {
	final GroupStocksRefresher owner;

	GroupStocksRefreshTask(GroupStocksRefresher owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.requesting) {
			long time = System.currentTimeMillis();
			if ((time - owner.lastRefreshTime) > owner.interval) {
				owner.request(owner.pending);
			} 
		}
		owner.activity.handler.postDelayed(owner.task, owner.interval);
	}
}
