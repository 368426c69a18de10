/*
 * Loads one question by the int extra id on a worker thread through swjtuKnowDetailProvider, then
 * fills the title and content views on the main thread in handler. Subclasses change the screen by
 * overriding getLayoutId, which onCreate calls before any view lookup; that layout must still hold
 * questionTitle and questionContent.
 */
package com.example.landalia;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.landaLia.Objects.SwjtuKnowDetailEntity;
import com.landaLia.common.DataProvider;

/**
 * 问题详情：根据extra "id"加载问题的标题和内容。
 */
public class SwjtuKnowDetailActivity extends Activity {
	protected int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		// A missing extra gives id 0, which is still sent as a request.
		id = getIntent().getIntExtra("id", 0);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// obtainMessage carries the entity, or null on failure, in obj; handleMessage does
				// not look at what.
				handler.sendMessage(handler.obtainMessage(1, DataProvider.swjtuKnowDetailProvider(id)));
			}
		}).start();
	}

	protected int getLayoutId() {
		return R.layout.activity_swjtu_know_detail;
	}

	/**
	 * msg.obj is the loaded question, or null when the request failed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SwjtuKnowDetailEntity question = (SwjtuKnowDetailEntity) msg.obj;
			if (question == null) {
				Toast.makeText(SwjtuKnowDetailActivity.this, "联网失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			((TextView) findViewById(R.id.questionTitle)).setText(question.getTitle());
			((TextView) findViewById(R.id.questionContent)).setText(question.getContent());
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
