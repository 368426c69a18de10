/*
 * Shows a week timetable from the local schedule table as seven day rows of five lesson blocks.
 * onCreate either draws the stored table or refreshes it from the server on a worker thread, when
 * asked to or when the table is empty. handler then shows any error toast and draws whatever is
 * stored. Tapping a block opens ClassDetailActivity with that row's weekDay and the block's first
 * dayTime, but only once the table has rows.
 */
package com.example.landalia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.landaLia.common.DataProvider;
import com.landaLia.common.DatabaseHelper;
import com.landaLia.common.SharePreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课表：每个weekDay一行，每行五个课程块，点击课程块进入ClassDetailActivity编辑。
 */
public class Schedule extends Activity {
	private static final String[] WEEK_DAYS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	// 每个课程块的第一节（dayTime从0开始）：1-2节，3-4(5)节，6-7节，8-9(10)节，11-12(13)节
	private static final int[] DAY_TIMES = { 0, 2, 5, 7, 10 };
	/**
	 * CLASS_KEYS, CLASS_IDS, TEXT_IDS and DAY_TIMES are read by the same index i, so block i's map
	 * key, clickable view, text view and first dayTime must stay in the same order.
	 */
	private static final String[] CLASS_KEYS = { "class1", "class2", "class3", "class4", "class5" };
	private static final int[] CLASS_IDS = { R.id.class1, R.id.class2, R.id.class3, R.id.class4, R.id.class5 };
	private static final int[] TEXT_IDS = { R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5 };

	private ListView scheduleListView;
	private int gotoPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_schedules);
		scheduleListView = (ListView) findViewById(R.id.schedules);

		Bundle bundle = getIntent().getExtras();
		// gotoPage is the day row to scroll to; without extras it is 0, Monday.
		gotoPage = bundle == null ? 0 : bundle.getInt("gotoPage");
		boolean isNeedLoad;
		// An explicit isNeedLoad wins over the row count, so a caller can force a reload or skip
		// one whatever the table holds.
		if (bundle != null && bundle.containsKey("isNeedLoad")) {
			isNeedLoad = bundle.getBoolean("isNeedLoad");
		} else { // 未指定时，本地没有课表才从教务处加载
			Cursor c = new DatabaseHelper(this).dql("select count(*) from schedule", null);
			c.moveToFirst();
			isNeedLoad = c.getInt(0) == 0;
			c.close();
		}
		if (isNeedLoad) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					SharePreferenceHelper helper = new SharePreferenceHelper();
					// refresh goes to the network, so it runs on this worker; its int result
					// becomes msg.what.
					handler.sendEmptyMessage(new DatabaseHelper(Schedule.this).refresh(
							helper.getStuCode(), helper.getPassword()));
				}
			}).start();
		} else {
			showSchedule();
		}
	}

	/**
	 * Message what is the status that DataProvider.scheduleProvider returned.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DataProvider.LOGIN_REFUSED:
				Toast.makeText(Schedule.this, "学号或密码错误", Toast.LENGTH_SHORT).show();
				break;
			case DataProvider.NO_CONNECTION:
				Toast.makeText(Schedule.this, "联网失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Every status, the loaded one included, falls through to here, so a failed load still
			// draws whatever rows are stored.
			showSchedule();
		}
	};

	// 从schedule表读出每个课程块第一节的课程名称和教室
	private void showSchedule() {
		// One map per entry of WEEK_DAYS, in order, so a list position equals the weekDay stored
		// in the table (0 is Monday) and days.get(weekDay) finds the row.
		List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
		for (String weekDay : WEEK_DAYS) {
			Map<String, Object> day = new HashMap<String, Object>();
			day.put("weekDay", weekDay);
			days.add(day);
		}
		Cursor c = new DatabaseHelper(this).dql("select weekDay,dayTime,name,classroom from schedule", null);
		// ClassDetailActivity needs the slot's row, so blocks open it only once the timetable is stored.
		final boolean stored = c.getCount() > 0;
		while (c.moveToNext()) {
			for (int i = 0; i < DAY_TIMES.length; i++) {
				// Only a block's first slot is shown: a row with weekDay 2 and dayTime 7 matches
				// DAY_TIMES[3] and fills class4 of Wednesday, while rows for dayTime 1, 3 or 4
				// match nothing and are skipped.
				if (c.getInt(1) == DAY_TIMES[i]) {
					days.get(c.getInt(0)).put(CLASS_KEYS[i], shown(c.getString(2)) + "\n" + shown(c.getString(3)));
				}
			}
		}
		c.close();

		// One slot longer than the key arrays: index 0 maps weekDay to the header, then
		// class1..class5 map to text1..text5.
		String[] from = new String[CLASS_KEYS.length + 1];
		int[] to = new int[TEXT_IDS.length + 1];
		from[0] = "weekDay";
		to[0] = R.id.text_head;
		System.arraycopy(CLASS_KEYS, 0, from, 1, CLASS_KEYS.length);
		System.arraycopy(TEXT_IDS, 0, to, 1, TEXT_IDS.length);
		scheduleListView.setAdapter(new SimpleAdapter(this, days, R.layout.daily_class, from, to) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Listeners are set on every getView call because the adapter may hand back a
				// recycled row; position is captured as the weekDay passed to ClassDetailActivity.
				for (int i = 0; i < CLASS_IDS.length && stored; i++) {
					final int dayTime = DAY_TIMES[i];
					view.findViewById(CLASS_IDS[i]).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(Schedule.this, ClassDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("weekDay", position);
							bundle.putInt("dayTime", dayTime);
							it.putExtras(bundle);
							startActivity(it);
						}
					});
				}
				return view;
			}
		});
		// Comes after setAdapter so the list has rows to scroll to.
		scheduleListView.setSelection(gotoPage);
	}

	// 没有课的字段存为"null"，显示为空
	private static String shown(String field) {
		// scheduleProvider writes the string "null" for a free slot or missing field; here it
		// becomes an empty cell, so "null\nnull" shows as a blank block.
		return field.equals("null") ? "" : field;
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume and StatService.onPause are called as a pair from the matching
		// lifecycle methods.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
