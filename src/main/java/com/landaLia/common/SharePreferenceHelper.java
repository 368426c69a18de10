package com.landaLia.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取保存在SharedPreferences中的登录学生信息（学号和教务处密码）。
 * The Application class hands it the Context at start, so it can be made with no arguments.
 */
public class SharePreferenceHelper {
	private static final String PREFERENCES_NAME = "landaLia";
	private static Context context;

	private SharedPreferences preferences;

	public static void setContext(Context applicationContext) {
		context = applicationContext;
	}

	public SharePreferenceHelper() {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/** 学号，未登录时为null */
	public String getStuCode() {
		return preferences.getString("stuCode", null);
	}

	/** 教务处密码，课表登录时使用 */
	public String getPassword() {
		return preferences.getString("password", null);
	}
}
