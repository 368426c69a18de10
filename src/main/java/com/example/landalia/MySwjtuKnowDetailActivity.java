/*
 * Shows a question as its parent screen does, and adds a button that marks it solved for the saved
 * student on a worker thread. signHandler turns the result into RESULT_OK and finish, or a toast.
 */
package com.example.landalia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.landaLia.common.DataProvider;
import com.landaLia.common.SharePreferenceHelper;

/**
 * 我的问题详情：和问题详情相同，另可将问题标为已解决，成功后返回RESULT_OK让列表刷新。
 */
public class MySwjtuKnowDetailActivity extends SwjtuKnowDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent's onCreate sets the layout from getLayoutId and reads id, so the button
		// lookup and the request's id both need it to run first.
		super.onCreate(savedInstanceState);
		findViewById(R.id.signQuestinBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						signHandler.sendEmptyMessage(DataProvider.signQuestionProvider(id,
								new SharePreferenceHelper().getStuCode()) ? 1 : 0);
					}
				}).start();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_swjtu_know_detail;
	}

	Handler signHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(MySwjtuKnowDetailActivity.this, "标记失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
