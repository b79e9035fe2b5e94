package com.rennenia.applib.activity;

/**
 * Posted runnable that asks the activity to schedule the update check.
 */
class ActivityTask implements Runnable {
	
	final BaseActivity activity;
	
	ActivityTask(BaseActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.scheduleUpdateCheck();		
	}
	
}
