/*
 * Robolectric tests of the question screens against a local HTTP server: paging ten at a time,
 * newest first, the empty and failed cases, asking a question, opening one, and marking one
 * solved. ask and DataProvider.addQuestionProvider seed questions before a screen opens.
 * waitForRows and waitUntil idle the main looper so results the screens' workers posted are
 * delivered. setUp keeps the server URL so a test can point at an unreachable port and come back.
 */
package com.example.landalia;

import static com.example.landalia.CampusSupport.scrollToEnd;
import static com.example.landalia.CampusSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landaLia.common.DataProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SwjtuKnowTest {
	private HttpServer server;
	private String serverUrl;

	@Before
	public void setUp() throws Exception {
		server = CampusSupport.startServer();
		serverUrl = System.getProperty("landalia.server");
		CampusSupport.saveStudent("2011112233", "123456");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void listPagesByTenNewestFirstUntilNoMoreData() throws Exception {
		// 23 questions give pages of 10, 10 and 3; the newest, 问题23, comes first and 问题1 ends last
		// at position 22.
		ask(23, "2011112233");
		Activity list = Robolectric.buildActivity(SwjtuKnowListActivity.class).setup().get();
		ListView rows = waitForRows(list, 10);
		assertEquals("问题23", row(rows, 0).get("title"));
		scrollToEnd(rows);
		waitForRows(list, 20);
		scrollToEnd(rows);
		waitForRows(list, 23);
		assertEquals("问题1", row(rows, 22).get("title"));
		// A scroll after the last page adds nothing and shows the no-more-data toast.
		scrollToEnd(rows);
		assertEquals("没有更多数据了哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bothListsChangeTheirRowsOnlyOnTheUiThread() throws Exception {
		ask(13, "2011112233");
		for (Class<? extends Activity> screen : Arrays.asList(SwjtuKnowListActivity.class, MySwjtuKnowActivity.class)) {
			Activity list = Robolectric.buildActivity(screen).setup().get();
			ListView rows = waitForRows(list, 10);
			scrollToEnd(rows);
			// While the next page loads, the adapter holds the rows the list view was last told of.
			for (int i = 0; i < 50; i++) {
				// Nothing idles the main looper in this loop, so a page the worker finished cannot
				// reach the adapter; the count must stay 10 through all 50 checks, about half a
				// second.
				assertEquals(10, rows.getAdapter().getCount());
				Thread.sleep(10);
			}
			// Idling inside waitForRows lets the posted page land, giving 13.
			waitForRows(list, 13);
		}
	}

	@Test
	public void emptyAndUnreachableServersToast() throws Exception {
		Robolectric.buildActivity(SwjtuKnowListActivity.class).setup();
		// The empty server answers with an empty page, which the list reports with its own toast
		// rather than the network one.
		waitUntil(() -> "现在没有数据哦".equals(ShadowToast.getTextOfLatestToast()));
		CampusSupport.pointAt(CampusSupport.UNREACHABLE);
		Robolectric.buildActivity(MySwjtuKnowActivity.class).setup();
		waitUntil(() -> "联网失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPageThatFailedIsAskedForAgain() throws Exception {
		ask(15, "2011112233");
		Activity list = Robolectric.buildActivity(SwjtuKnowListActivity.class).setup().get();
		ListView rows = waitForRows(list, 10);
		// The next page request fails while the first 10 rows stay.
		CampusSupport.pointAt(CampusSupport.UNREACHABLE);
		scrollToEnd(rows);
		waitUntil(() -> "联网失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		CampusSupport.pointAt(serverUrl);
		// Scrolling again after the URL is restored asks for the same page, which now brings rows
		// 11 to 15.
		scrollToEnd(rows);
		waitForRows(list, 15);
	}

	@Test
	public void askedQuestionShowsFirstAndPagingGoesOnAfterTheListHadEnded() throws Exception {
		ask(13, "2011112233");
		Activity list = Robolectric.buildActivity(SwjtuKnowListActivity.class).setup().get();
		ListView rows = waitForRows(list, 10);
		scrollToEnd(rows);
		waitForRows(list, 13);

		list.findViewById(R.id.addSwjtuKnowQuestion).performClick();
		Intent asking = shadowOf(list).getNextStartedActivityForResult().intent;
		AddQuestionActivity add = Robolectric.buildActivity(AddQuestionActivity.class, asking).setup().get();
		// Submitting with an empty title only toasts; no request is made.
		add.findViewById(R.id.submit).performClick();
		assertEquals("请填写问题标题", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.questionTitle)).setText("图书馆几点关门？");
		add.findViewById(R.id.submit).performClick();
		waitUntil(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// Delivering the result makes the list reload from page one; right after it, the adapter
		// and the list view must agree on the count.
		shadowOf(list).receiveResult(asking, Activity.RESULT_OK, null);
		assertEquals(rows.getAdapter().getCount(), rows.getCount());
		waitForRows(list, 10);
		// The new question is the newest, so it heads the reloaded first page.
		assertEquals("图书馆几点关门？", row(rows, 0).get("title"));
		scrollToEnd(rows);
		// 14 rows: paging works again although the list had reached its end before the reload.
		waitForRows(list, 14);
	}

	@Test
	public void aRowOpensTheQuestion() throws Exception {
		// Seeded under another student code, which the all-questions list still shows.
		DataProvider.addQuestionProvider("食堂", "二食堂几点开门？", "2011110000");
		Activity list = Robolectric.buildActivity(SwjtuKnowListActivity.class).setup().get();
		ListView rows = waitForRows(list, 1);
		rows.performItemClick(null, 0, 0);
		Intent opened = shadowOf(list).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(SwjtuKnowDetailActivity.class, opened).setup().get();
		TextView content = (TextView) detail.findViewById(R.id.questionContent);
		// The detail screen loads on a worker, so the test waits for the content text.
		waitUntil(() -> content.getText().toString().equals("二食堂几点开门？"));
		assertEquals("食堂", ((TextView) detail.findViewById(R.id.questionTitle)).getText().toString());
	}

	@Test
	public void myQuestionsShowOnlyMineAndMarkingOneSolvedReloadsIt() throws Exception {
		// Two questions from the saved student and one from another; MySwjtuKnowActivity must show
		// only the two.
		ask(2, "2011112233");
		DataProvider.addQuestionProvider("别人的问题", "", "2011110000");
		Activity list = Robolectric.buildActivity(MySwjtuKnowActivity.class).setup().get();
		ListView rows = waitForRows(list, 2);
		assertEquals("未解决", row(rows, 0).get("isSolved"));

		rows.performItemClick(null, 0, 0);
		// My-questions rows open MySwjtuKnowDetailActivity for a result, so its RESULT_OK can
		// reach the list.
		Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(MySwjtuKnowDetailActivity.class.getName(), opened.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(MySwjtuKnowDetailActivity.class, opened).setup().get();
		detail.findViewById(R.id.signQuestinBtn).performClick();
		waitUntil(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		shadowOf(list).receiveResult(opened, Activity.RESULT_OK, null);
		assertEquals(rows.getAdapter().getCount(), rows.getCount());
		// After the reload the first row reads 已解决 and the count is still 2.
		waitUntil(() -> rows.getAdapter().getCount() == 2 && "已解决".equals(row(rows, 0).get("isSolved")));
		TextView solved = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.isSolved);
		assertEquals("已解决", solved.getText().toString());
	}

	private static void ask(int count, String stuCode) {
		for (int i = 1; i <= count; i++) {
			// Each question must be accepted, so a failed seed stops the test here rather than in
			// a later row count.
			assertTrue(DataProvider.addQuestionProvider("问题" + i, "内容" + i, stuCode));
		}
	}

	private static ListView waitForRows(Activity list, int count) throws InterruptedException {
		ListView rows = (ListView) list.findViewById(R.id.swjtuKnowContent);
		// Waits for an exact count, so a page that adds too many rows also ends in a failure.
		waitUntil(() -> rows.getAdapter().getCount() == count);
		return rows;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> row(ListView rows, int position) {
		// Items are read as the row maps, keyed as DataProvider builds them, such as title and
		// isSolved.
		return (Map<String, Object>) rows.getAdapter().getItem(position);
	}
}
