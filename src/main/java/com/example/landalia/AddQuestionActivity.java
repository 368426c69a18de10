/*
 * Collects a question title and content, posts them from a worker thread through
 * DataProvider.addQuestionProvider under the saved student code, and reports the outcome back on
 * the main thread through handler. Success sets RESULT_OK and closes the screen so the calling
 * list can reload. Failure keeps the screen and its input for another try.
 */
package com.example.landalia;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.landaLia.common.DataProvider;
import com.landaLia.common.SharePreferenceHelper;

/**
 * 提问：以当前学生的身份提交标题和内容，成功后返回RESULT_OK。
 */
public class AddQuestionActivity extends Activity {
	private EditText titleEditText, contentEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_question);
		titleEditText = (EditText) findViewById(R.id.questionTitle);
		contentEditText = (EditText) findViewById(R.id.questionContent);

		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String title = titleEditText.getText().toString();
				final String content = contentEditText.getText().toString();
				// Only the title is required; an empty content is sent as an empty form value. The
				// check runs before any thread starts, so a blank title never reaches the server.
				if (title.equals("")) {
					Toast.makeText(AddQuestionActivity.this, "请填写问题标题", Toast.LENGTH_SHORT).show();
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The request blocks, so it runs here rather than on the UI thread; the
						// boolean becomes what 1 or 0 for the handler.
						handler.sendEmptyMessage(DataProvider.addQuestionProvider(title, content,
								new SharePreferenceHelper().getStuCode()) ? 1 : 0);
					}
				}).start();
			}
		});
	}

	/**
	 * Created on the main thread together with the activity, so handleMessage runs there and may
	 * touch views and finish the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(AddQuestionActivity.this, "联网失败，请重试", Toast.LENGTH_SHORT).show();
			}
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
