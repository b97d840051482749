/*
 * Keeps a process-wide list of open screens so they can all be closed at once. Screens register
 * through addActivity, which also drops entries whose screen is gone or finishing. exit finishes
 * whatever is left and can then end the process.
 */
package com.jaldalia.pocketlogistics.application;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理已打开的界面，用于一次关闭所有界面或退出程序
 */
public class ExitApplication {
	private static ExitApplication instance;

	// 弱引用，已销毁的界面不会因此留在内存中
	private final List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();

	private ExitApplication() {
	}

	/**
	 * The instance is created on the first call; the method is synchronized so that concurrent
	 * first calls get the same instance.
	 */
	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	/**
	 * 登记界面，同时去掉已销毁的界面
	 */
	public synchronized void addActivity(Activity activity) {
		Iterator<WeakReference<Activity>> it = activityList.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		activityList.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 关闭所有已登记的界面
	 * 
	 * @param killProcess true则随后结束程序进程
	 */
	public void exit(boolean killProcess) {
		List<WeakReference<Activity>> list;
		synchronized (this) {
			// A snapshot is taken and the list is cleared under the lock. The finish() calls then
			// run outside the lock, and addActivity calls made meanwhile can't change the list
			// being walked.
			list = new ArrayList<WeakReference<Activity>>(activityList);
			activityList.clear();
		}
		for (WeakReference<Activity> ref : list) {
			Activity a = ref.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		if (killProcess) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
