/*
 * Keeps the activity until it runs; each run calls scheduleUpdateCheck on it again.
 */
package com.rennenia.applib.activity;

/**
 * Posted runnable that asks the activity to schedule the update check.
 */
class ScheduleUpdateCheckTask implements Runnable {
	
	final BaseActivity activity;
	
	ScheduleUpdateCheckTask(BaseActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.scheduleUpdateCheck();		
	}
	
}
