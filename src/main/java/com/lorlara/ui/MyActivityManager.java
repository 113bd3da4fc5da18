package com.lorlara.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens opened over the home page. The base activities register themselves while they
 * live; popAllActivity closes them all, so the user lands on the home tab just selected.
 */
public class MyActivityManager {
	private static final MyActivityManager instance = new MyActivityManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	private MyActivityManager() {
	}

	public static MyActivityManager getActivityManager() {
		return instance;
	}

	public void pushActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every registered screen, newest first. */
	public void popAllActivity() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
