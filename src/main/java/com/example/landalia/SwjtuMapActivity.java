/*
 * Shows the map layout and, from a background thread, posts one empty message. Its handler runs on
 * the UI thread, looks up the questionContent text view and sets it to the content field.
 */
package com.example.landalia;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;

public class SwjtuMapActivity extends Activity {
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swjtu_map);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					Log.i("error", e.toString());
				}

			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.swjtu_map, menu);
		return true;
	}

	/**
	 * Ignores msg.what and looks up the view again on each message; it is tied to the UI thread
	 * that created it, so the worker posts here instead of touching the view.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TextView textView = (TextView) SwjtuMapActivity.this
					.findViewById(R.id.questionContent);
			textView.setText(content);
		}
	};

}
