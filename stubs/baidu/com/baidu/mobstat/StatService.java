/*
 * Stand-in for Baidu's mobile statistics SDK (com.baidu.mobstat), an analytics service that is
 * not rebuilt here. It only keeps the calls the activities make, and records nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
