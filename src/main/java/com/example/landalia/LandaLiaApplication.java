/*
 * Hands SharePreferenceHelper the application Context at process start, before any activity builds
 * one with no arguments.
 */
package com.example.landalia;

import android.app.Application;

import com.landaLia.common.SharePreferenceHelper;

/**
 * 应用启动时将Context交给SharePreferenceHelper，使其可以无参构造。
 */
public class LandaLiaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SharePreferenceHelper.setContext(this);
	}
}
