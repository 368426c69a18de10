/*
 * Shows a paged list of question rows fetched for the stored student code. Page 1 loads on
 * creation, and each later page loads when a scroll stops at the list's end. Each load runs the
 * data provider on a background thread over a copy of the current rows, then posts the result to a
 * handler on the UI thread, which refills the adapter's list and refreshes the view. The load-more
 * handler also rolls back the page number on network failure and clears the loading flag after any
 * reply. A RESULT_OK from the detail screen empties the list and reloads from page 1.
 */
package com.example.landalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.landaLia.common.CommonOnTouchListener;
import com.landaLia.common.DataProvider;
import com.landaLia.common.DifferentColorListViewAdapter;
import com.landaLia.common.SharePreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MySwjtuKnowActivity extends Activity {

	private ListView swjtuKnowContentListView;
	private RelativeLayout addQuestionBtn;
	private ProgressBar loadingProgressBar;
	private DifferentColorListViewAdapter swjtuKnowContentAdapter;
	/**
	 * The adapter is given this same list object, so the handlers change it in place and call
	 * notifyDataSetChanged instead of replacing it.
	 */
	private List<Map<String, Object>> swjtuKnowEntitiesMapList;
	
	/**
	 * Set when a scroll-triggered load starts and cleared by loadMoreHandler on any reply, so only
	 * one load-more runs at a time.
	 */
	private boolean loadingFlag = false;				//正在加载
	/**
	 * Written by the worker threads and read by the scroll listener on the UI thread, hence
	 * volatile.
	 */
	private volatile boolean NO_MORE_DATA = false;				//没有更多数据
	/*页码*/
	private int pageNo = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_swjtu_know);
		
		/*界面元素初始化*/
		swjtuKnowContentListView = (ListView)findViewById(R.id.swjtuKnowContent);
		loadingProgressBar = (ProgressBar)findViewById(R.id.loading);
		addQuestionBtn = (RelativeLayout)findViewById(R.id.addSwjtuKnowQuestion);
		addQuestionBtn.setOnTouchListener(new CommonOnTouchListener());
		addQuestionBtn.setOnClickListener(onClickListener);
		loadingProgressBar.setVisibility(View.INVISIBLE);
		swjtuKnowEntitiesMapList = new ArrayList<Map<String,Object>>();
		
		/*加载数据*/
		loadData(pageNo);
		
		/*适配器*/
		swjtuKnowContentAdapter = new DifferentColorListViewAdapter(this, swjtuKnowEntitiesMapList, R.layout.listview_swjtu_know_list,
				new String[]{"replyNum","title","questionFrom", "ctime","isSolved"},
				new int[]{R.id.replyNum,R.id.questionTitle,R.id.questionFrom, R.id.ctime,R.id.isSolved});
		swjtuKnowContentListView.setAdapter(swjtuKnowContentAdapter);
		
		/*注册listview的监听器*/
		swjtuKnowContentListView.setOnItemClickListener(onItemClickListener);
		swjtuKnowContentListView.setOnScrollListener(new OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				boolean scrollStateIdle = scrollState == OnScrollListener.SCROLL_STATE_IDLE;		//滑动停止
				boolean scrollToListEnd = view.getLastVisiblePosition()==view.getCount()-1;		//是否滑动到列表末尾
				// All three operands are plain booleans, so the non-short-circuit & gives the same
				// result as &&.
				if(scrollStateIdle & scrollToListEnd & !loadingFlag){		//当滑动停止+滑到列表末尾+未在加载
					if(!NO_MORE_DATA){
						// The page number is advanced before the load; loadMoreHandler rolls it
						// back on failure, so the next attempt asks for the same page.
						pageNo++;
						loadingFlag = true;
						loadingProgressBar.setVisibility(View.VISIBLE);
						loadMoreData(pageNo);
					}else{
						Toast.makeText(MySwjtuKnowActivity.this, "没有更多数据了哦", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
	}
	
	/**
	 * 加载数据
	 * @param pageNo
	 */
	public void loadData(final int pageNo){
		loadingProgressBar.setVisibility(View.VISIBLE);
		// The provider appends to a copy of the rows shown, made here on the UI thread; the
		// handler puts the copy into the adapter's list and tells the adapter of the change.
		final List<Map<String,Object>> loadedList = new ArrayList<Map<String,Object>>(swjtuKnowEntitiesMapList);
		new Thread(new Runnable() {
			public void run() {
				// A false return is reported as network failure (message 3). Otherwise the size of
				// loadedList after the provider call chooses between showing rows (message 1) and
				// the empty notice (message 2).
				if(DataProvider.swjtuKnowListMapListProvider(loadedList,pageNo,new SharePreferenceHelper().getStuCode())){
					if(loadedList.size()!=0){		//加载到数据
						handler.obtainMessage(1, loadedList).sendToTarget();
						// The count covers the whole list, earlier pages included. For example, 20
						// rows leave further loading possible, while 25 set NO_MORE_DATA.
						if(loadedList.size()%10!=0)
							NO_MORE_DATA = true;
					}else{										//加载不到数据
						handler.sendEmptyMessage(2);
					}
				}else{					//联网失败
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	
	/**
	 * 加载更多数据
	 * @param pageNo
	 */
	public void loadMoreData(final int pageNo ){
		loadingProgressBar.setVisibility(View.VISIBLE);
		// Same copy-then-append flow as loadData, but replies go to loadMoreHandler, which also
		// ends the scroll-triggered loading state.
		final List<Map<String,Object>> loadedList = new ArrayList<Map<String,Object>>(swjtuKnowEntitiesMapList);
		new Thread(new Runnable() {
			public void run() {
				if(DataProvider.swjtuKnowListMapListProvider(loadedList,pageNo,new SharePreferenceHelper().getStuCode())){
					if(loadedList.size()!=0){		//加载到数据
						loadMoreHandler.obtainMessage(1, loadedList).sendToTarget();
						if(loadedList.size()%10!=0)
							NO_MORE_DATA = true;
					}else{										//加载不到数据
						loadMoreHandler.sendEmptyMessage(2);
					}
				}else{					//联网失败
					loadMoreHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent it = new Intent(MySwjtuKnowActivity.this,MySwjtuKnowDetailActivity.class);
			// The tapped row's "id" value is parsed as an int and passed to the detail screen. It
			// is started for a result so that onActivityResult can reload the list.
			it.putExtra("id", Integer.parseInt(swjtuKnowEntitiesMapList.get(position).get("id").toString()));
			startActivityForResult(it, 0);
		}
	
	};
	
	OnClickListener onClickListener = new OnClickListener() {
		
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.addSwjtuKnowQuestion:
					Intent it = new Intent(MySwjtuKnowActivity.this,AddQuestionActivity.class);
					MySwjtuKnowActivity.this.startActivity(it);
					break;
			}
		}
	};
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					// The message's list already holds the earlier rows plus the new page, so
					// clearing and refilling shows the complete set.
					swjtuKnowEntitiesMapList.clear();
					swjtuKnowEntitiesMapList.addAll((List<Map<String,Object>>) msg.obj);
					swjtuKnowContentAdapter.notifyDataSetChanged();
					loadingProgressBar.setVisibility(View.INVISIBLE);
					break;
				case 2:
					Toast.makeText(MySwjtuKnowActivity.this, "现在没有数据哦", Toast.LENGTH_SHORT).show();
					loadingProgressBar.setVisibility(View.INVISIBLE);
					break;
				case 3:
					Toast.makeText(MySwjtuKnowActivity.this, "联网失败，请重试", Toast.LENGTH_SHORT).show();
					loadingProgressBar.setVisibility(View.INVISIBLE);
					break;
			}
		};
	};
	
	Handler loadMoreHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					// Same refill as in handler; the rows from every page loaded so far arrive
					// together.
					swjtuKnowEntitiesMapList.clear();
					swjtuKnowEntitiesMapList.addAll((List<Map<String,Object>>) msg.obj);
					swjtuKnowContentAdapter.notifyDataSetChanged();
					loadingProgressBar.setVisibility(View.INVISIBLE);
					break;
				case 2:
					Toast.makeText(MySwjtuKnowActivity.this, "现在没有数据哦", Toast.LENGTH_SHORT).show();
					loadingProgressBar.setVisibility(View.INVISIBLE);
					break;
				case 3:
					Toast.makeText(MySwjtuKnowActivity.this, "联网失败，请重试", Toast.LENGTH_SHORT).show();
					loadingProgressBar.setVisibility(View.INVISIBLE);
					pageNo--;
					break;
			}
			// Runs after every message type, so a later scroll to the end can start another load.
			loadingFlag = false;
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is emptied first because loadData copies it, so the reload starts from an empty
		// list. Resetting NO_MORE_DATA lets a short earlier result stop blocking further pages,
		// and pageNo returns to 1 so the next scroll asks for page 2.
		if(resultCode==RESULT_OK){
			swjtuKnowEntitiesMapList.clear();
			swjtuKnowContentAdapter.notifyDataSetChanged();
			pageNo = 1;
			NO_MORE_DATA = false;
			loadData(pageNo);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Paired with StatService.onPause in onPause, so the statistics service sees each time
		// this screen is shown and left.
		StatService.onResume(this); 						//百度统计
	}
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(this); 							//百度统计 
	}
	
	/**
	 * Takes a View so it can be bound as a click handler from the layout.
	 */
	public void finishActivity(View view) {
		finish();
	}

}
