/*
 * Changes a pressed view's background: ACTION_DOWN paints it a fixed blue and ACTION_UP restores
 * the buttonunfocused drawable, while other actions leave it as it is.
 */
package com.landaLia.common;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.example.landalia.R;

/**
 * 为RelativeLayout按钮添加背景色变化效果，按下时为蓝色，放开时恢复默认背景。
 * Returns false, so the button's click listener still runs.
 */
public class CommonOnTouchListener implements OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) // 按下时用蓝色背景
		{
			v.setBackgroundColor(Color.parseColor("#03b4fe"));
		}
		if (event.getAction() == MotionEvent.ACTION_UP) // 放开时恢复默认背景
		{
			v.setBackgroundResource(R.drawable.buttonunfocused);
		}
		return false;
	}
}
