/*
 * Shows a paged list of questions fetched through DataProvider, loads further pages when the user
 * scrolls to the bottom, and opens the detail or add-question screens. Each load runs on a
 * background thread that fills a copy of the rows already shown, then posts it to a Handler, which
 * replaces the adapter's list on the UI thread and hides the progress bar. pageNo, loadingFlag and
 * NO_MORE_DATA are shared by the scroll listener, the workers and the handlers. Scrolling advances
 * pageNo and sets loadingFlag, loadMoreHandler clears it, and a row total that is not a multiple
 * of ten stops further paging. Returning RESULT_OK from the add-question screen resets this state
 * and reloads page 1.
 */
package com.example.landalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.landaLia.common.CommonOnTouchListener;
import com.landaLia.common.DataProvider;
import com.landaLia.common.DifferentColorListViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SwjtuKnowListActivity extends Activity {

	private DifferentColorListViewAdapter swjtuKnowContentAdapter;
	private ListView swjtuKnowContentListView;

	private List<Map<String, Object>> swjtuKnowEntitiesMapList;

	private ProgressBar loadingProgressBar;
	private RelativeLayout addQuestionBtn;

	/**
	 * Set by the scroll listener before it requests a further page, and cleared only by
	 * loadMoreHandler, so scrolling starts at most one load-more fetch at a time.
	 */
	private boolean loadingFlag = false;
	/**
	 * Written on worker threads and read on the UI thread, hence volatile; only onActivityResult
	 * sets it back to false.
	 */
	private volatile boolean NO_MORE_DATA = false;// 标记位判断是否在后面是否还有数据

	private int pageNo = 1;// 当前加载到第几页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_swjtu_know_list);

		// 获得UI 组件
		this.swjtuKnowContentListView = (ListView) findViewById(R.id.swjtuKnowContent);
		this.loadingProgressBar = (ProgressBar) findViewById(R.id.loading);
		this.addQuestionBtn = (RelativeLayout) findViewById(R.id.addSwjtuKnowQuestion);
		this.addQuestionBtn.setOnTouchListener(new CommonOnTouchListener());
		this.addQuestionBtn.setOnClickListener(onClickListener);

		loadingProgressBar.setVisibility(View.INVISIBLE);

		// The list must exist before loadData copies it. The adapter is created after loadData
		// starts, which works because the worker's message is handled on this UI thread only after
		// onCreate returns.
		swjtuKnowEntitiesMapList = new ArrayList<Map<String, Object>>();
		// 加载数据
		this.loadData(pageNo);
		// 绑定数据
		this.swjtuKnowContentAdapter = new DifferentColorListViewAdapter(this,
				swjtuKnowEntitiesMapList,
				R.layout.listview_swjtu_know_list, new String[] { "replyNum",
						"title", "questionFrom", "ctime", "isSolved" },
				new int[] { R.id.replyNum, R.id.questionTitle,
						R.id.questionFrom, R.id.ctime, R.id.isSolved });
		// The adapter pairs each row key with the view id in the same position: "title" fills
		// R.id.questionTitle, and "ctime" fills R.id.ctime.
		swjtuKnowContentListView.setAdapter(swjtuKnowContentAdapter);
		// 添加监听事件
		swjtuKnowContentListView.setOnItemClickListener(onItemClickListener);
		// 监听滚动条拖动事件
		swjtuKnowContentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// A load starts only when scrolling has stopped with the last row visible; with 20
			// rows, getLastVisiblePosition must return 19.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 下面这个if判断，当前滚动到底部，并且处于闲置状态的时候进行刷新
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						& view.getLastVisiblePosition() == view.getCount() - 1) {
					// 判断是否已经在提交了
					if (!loadingFlag) {
						if (!NO_MORE_DATA) {
							// The page number is advanced before the fetch; loadMoreHandler puts it
							// back on failure, so the next scroll asks for the same page.
							pageNo = pageNo + 1;
							// 有更多数据 提示用户正在加载更多数据
							loadingFlag = true;
							loadingProgressBar.setVisibility(View.VISIBLE);

							loadMoreData(pageNo);
						} else {
							// Shown on each idle scroll at the bottom once a short page has ended
							// paging.
							Toast.makeText(SwjtuKnowListActivity.this,
									"没有更多数据了哦", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});

	}

	// 初始化数据
	public void loadData(final int pageNo) {
		// 打开提示菜单
		this.loadingProgressBar.setVisibility(View.VISIBLE);
		// The worker fills a copy of the rows shown so far; the handler puts it into the
		// adapter's list on the UI thread.
		final List<Map<String, Object>> loadedList = new ArrayList<Map<String, Object>>(swjtuKnowEntitiesMapList);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 从网路获得数据
				if (DataProvider.swjtuKnowListMapListProvider(
						loadedList, pageNo, null)) {
					// The provider appends to the copy of the rows shown, so this size counts every
					// page loaded so far, not just this one.
					if (loadedList.size() != 0) {
						handler.obtainMessage(1, loadedList).sendToTarget();
						// A total that is not a multiple of ten means the last page came back
						// short. With 30 rows paging stays on, while 25 rows turn it off.
						if (loadedList.size() % 10 != 0) {
							NO_MORE_DATA = true;
						}
					} else {
						// The request succeeded, but no rows exist at all.
						handler.sendEmptyMessage(2);
					}
				} else {
					// The provider reported failure, so the shown rows are left as they were.
					handler.sendEmptyMessage(3);
				}
			}
		}).start();

	}

	// 加载更多数据
	public void loadMoreData(final int pageNo) {
		// 打开提示菜单
		this.loadingProgressBar.setVisibility(View.VISIBLE);
		// Same flow as loadData, but results go to loadMoreHandler, which also clears loadingFlag
		// and can roll back pageNo.
		final List<Map<String, Object>> loadedList = new ArrayList<Map<String, Object>>(swjtuKnowEntitiesMapList);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 从网路获得数据
				if (DataProvider.swjtuKnowListMapListProvider(
						loadedList, pageNo, null)) {
					if (loadedList.size() != 0) {
						loadMoreHandler.obtainMessage(1, loadedList).sendToTarget();
						if (loadedList.size() % 10 != 0) {
							NO_MORE_DATA = true;
						}
					} else {
						loadMoreHandler.sendEmptyMessage(2);
					}
				} else {
					loadMoreHandler.sendEmptyMessage(3);
				}
			}
		}).start();

	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent it = new Intent(SwjtuKnowListActivity.this,
					SwjtuKnowDetailActivity.class);
			// position indexes swjtuKnowEntitiesMapList, the same list the adapter shows. The
			// row's "id" is read through its string form, so it must hold integer text or parseInt
			// throws.
			it.putExtra("id",
					Integer.parseInt(swjtuKnowEntitiesMapList.get(position)
							.get("id").toString()));
			startActivity(it);
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.addSwjtuKnowQuestion:
				Intent it = new Intent(SwjtuKnowListActivity.this,
						AddQuestionActivity.class);
				// onActivityResult checks only resultCode, so request code 0 is not used to tell
				// results apart.
				startActivityForResult(it, 0);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Posts results from the worker thread back to the UI thread; 1 means rows were added (msg.obj
	 * holds all rows loaded so far), 2 an empty list, 3 a failed request.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clearing first is needed because msg.obj already contains the earlier rows;
				// appending it would show them twice.
				swjtuKnowEntitiesMapList.clear();
				swjtuKnowEntitiesMapList.addAll((List<Map<String, Object>>) msg.obj);
				swjtuKnowContentAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(SwjtuKnowListActivity.this, "现在没有数据哦", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(SwjtuKnowListActivity.this, "联网失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs for every message type, so the bar hides after success, empty result or failure
			// alike.
			loadingProgressBar.setVisibility(View.INVISIBLE);
		}
	};

	Handler loadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				swjtuKnowEntitiesMapList.clear();
				swjtuKnowEntitiesMapList.addAll((List<Map<String, Object>>) msg.obj);
				swjtuKnowContentAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(SwjtuKnowListActivity.this, "现在没有数据哦", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(SwjtuKnowListActivity.this, "联网失败，请重试", Toast.LENGTH_SHORT).show();
				// Only a failure rolls back; an empty result (2) keeps the advanced page number.
				pageNo = pageNo - 1;
				break;
			default:
				break;
			}
			loadingProgressBar.setVisibility(View.INVISIBLE);
			// Cleared in every case, so the next scroll to the bottom can start another load.
			loadingFlag = false;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// After a question is added, the list is emptied and paging restarts from page 1 so
			// the new entry appears at the top, with paging allowed again.
			swjtuKnowEntitiesMapList.clear();
			// Notifying now shows the emptied list while page 1 is fetched again.
			swjtuKnowContentAdapter.notifyDataSetChanged();
			pageNo = 1;
			NO_MORE_DATA = false;
			this.loadData(pageNo);
		}
	}

	/**
	 * The View parameter gives this method the signature Android needs for a click handler named
	 * in a layout's onClick attribute.
	 */
	public void finishActivity(View view) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService is told about each resume here and each pause in onPause, so the two calls
		// come in pairs.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
