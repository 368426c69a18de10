/*
 * Robolectric tests of the timetable: loading it from a local HTTP server, drawing blocks, the
 * toasts for a refused login and a failed connection, and how ClassDetailActivity saves slots and
 * reopens Schedule. Each test starts the server in setUp and stops it in tearDown. Several fill
 * the schedule table directly with db.refresh before opening the editor, so openEditor and name
 * find stored rows.
 */
package com.example.landalia;

import static com.example.landalia.CampusSupport.saveStudent;
import static com.example.landalia.CampusSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landaLia.common.DataProvider;
import com.landaLia.common.DatabaseHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	private HttpServer server;
	private DatabaseHelper db;

	@Before
	public void setUp() throws Exception {
		server = CampusSupport.startServer();
		db = new DatabaseHelper(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void loadsTheStudentsLessonsAndATapOpensTheEditor() throws Exception {
		// With no extras and an empty table, Schedule loads from the server using this saved
		// student.
		saveStudent("2011112233", "123456");
		Schedule schedule = Robolectric.buildActivity(Schedule.class).setup().get();
		ListView week = (ListView) schedule.findViewById(R.id.schedules);
		// The adapter is set only when the worker's result reaches the handler, so its presence
		// marks the load as done.
		waitUntil(() -> week.getAdapter() != null);

		// Position 2 is Wednesday, and text3 is block three, whose first slot is dayTime 5.
		View wednesday = week.getAdapter().getView(2, null, week);
		assertEquals("星期三", ((TextView) wednesday.findViewById(R.id.text_head)).getText().toString());
		assertEquals("数据结构\nX7405", ((TextView) wednesday.findViewById(R.id.text3)).getText().toString());

		// class4 is block four, so the editor gets DAY_TIMES[3] = 7, and weekDay 2 from the row
		// position.
		wednesday.findViewById(R.id.class4).performClick();
		Intent editor = shadowOf(schedule).getNextStartedActivity();
		assertEquals(ClassDetailActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(2, editor.getIntExtra("weekDay", -1));
		assertEquals(7, editor.getIntExtra("dayTime", -1));
	}

	@Test
	public void refusedLoginAndFailedConnectionEachToast() throws Exception {
		// The test expects the server to refuse this password, giving the LOGIN_REFUSED toast.
		saveStudent("2011112233", "wrong");
		Robolectric.buildActivity(Schedule.class).setup();
		waitUntil(() -> "学号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		saveStudent("2011112233", "123456");
		CampusSupport.pointAt(CampusSupport.UNREACHABLE);
		// isNeedLoad true forces a load whatever the table holds, so the unreachable URL is
		// actually tried.
		Robolectric.buildActivity(Schedule.class, new Intent().putExtra("isNeedLoad", true)).setup();
		waitUntil(() -> "联网失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void editorSavesBothSlotsLeavesTheNextBlockAndReopensTheTimetable() throws Exception {
		assertEquals(DataProvider.SCHEDULE_LOADED, db.refresh("2011112233", "123456"));
		// Wednesday's third block starts at dayTime 5 and covers 5 and 6; the test expects no
		// three-lesson box for it.
		ClassDetailActivity editor = openEditor(2, 5);
		assertEquals("数据结构", field(editor, R.id.name).getText().toString());
		assertEquals(View.GONE, editor.findViewById(R.id.threeClass).getVisibility());

		field(editor, R.id.name).setText("操作系统");
		editor.findViewById(R.id.save).performClick();
		// Saving writes the name into both slots of the block and leaves dayTime 7, the next
		// block's first slot, as "null".
		assertEquals("操作系统", name(2, 5));
		assertEquals("操作系统", name(2, 6));
		assertEquals("null", name(2, 7));

		Intent reopened = shadowOf(editor).getNextStartedActivity();
		// The editor reopens Schedule with isNeedLoad false, so it draws the edited local table
		// without going to the server.
		assertFalse(reopened.getBooleanExtra("isNeedLoad", true));
		Schedule schedule = Robolectric.buildActivity(Schedule.class, reopened).setup().get();
		ListView week = (ListView) schedule.findViewById(R.id.schedules);
		// A first visible row of 2 checks that the reopened Schedule scrolls back to Wednesday.
		waitUntil(() -> week.getFirstVisiblePosition() == 2);
		View wednesday = week.getAdapter().getView(2, null, week);
		assertEquals("操作系统\nX7405", ((TextView) wednesday.findViewById(R.id.text3)).getText().toString());
	}

	@Test
	public void threeLessonBoxCopiesIntoOrBlanksTheThirdSlot() throws Exception {
		db.refresh("2011112233", "123456");
		// Monday's second block starts at dayTime 2 and may take a third lesson in dayTime 4.
		ClassDetailActivity editor = openEditor(0, 2);
		CheckBox threeClass = (CheckBox) editor.findViewById(R.id.threeClass);
		assertFalse(threeClass.isChecked());
		threeClass.setChecked(true);
		editor.findViewById(R.id.save).performClick();
		// Checking the box copies the block's lesson into dayTime 4.
		assertEquals("大学英语", name(0, 4));

		editor = openEditor(0, 2);
		threeClass = (CheckBox) editor.findViewById(R.id.threeClass);
		// After that save the box reopens checked; unchecking it and saving writes an empty
		// string, not "null", into dayTime 4.
		assertTrue(threeClass.isChecked());
		threeClass.setChecked(false);
		editor.findViewById(R.id.save).performClick();
		assertEquals("", name(0, 4));
	}

	@Test
	public void emptyNameTeacherAndCampusSavesNothing() throws Exception {
		db.refresh("2011112233", "123456");
		// Tuesday's first slot holds no lesson, so the name field opens empty.
		ClassDetailActivity editor = openEditor(1, 0);
		assertEquals("", field(editor, R.id.name).getText().toString());
		field(editor, R.id.sportsplace).setText("0171009");
		editor.findViewById(R.id.save).performClick();
		// With only the place filled the save is refused, and the slot's code column keeps its
		// "null".
		assertEquals("请至少将课程名称，授课教师，上课地点填写完整", ShadowToast.getTextOfLatestToast());
		Cursor c = db.dql("select code from schedule where weekDay=1 and dayTime=0", null);
		c.moveToFirst();
		assertEquals("null", c.getString(0));
	}

	@Test
	public void backFinishesTheEditorAndBothQuestionLists() throws Exception {
		db.refresh("2011112233", "123456");
		// The editor, the question list and the my-questions list must each finish from their back
		// button.
		Activity[] screens = { openEditor(0, 0), Robolectric.buildActivity(SwjtuKnowListActivity.class).setup().get(),
				Robolectric.buildActivity(MySwjtuKnowActivity.class).setup().get() };
		for (Activity screen : screens) {
			screen.findViewById(R.id.back).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	/**
	 * Opens the editor as a tapped block would, with weekDay and dayTime extras.
	 */
	private ClassDetailActivity openEditor(int weekDay, int dayTime) {
		Intent intent = new Intent().putExtra("weekDay", weekDay).putExtra("dayTime", dayTime);
		return Robolectric.buildActivity(ClassDetailActivity.class, intent).setup().get();
	}

	private static EditText field(ClassDetailActivity editor, int id) {
		return (EditText) editor.findViewById(id);
	}

	private String name(int weekDay, int dayTime) {
		Cursor c = db.dql("select name from schedule where weekDay=? and dayTime=?",
				new String[] { String.valueOf(weekDay), String.valueOf(dayTime) });
		// Relies on a row existing for the slot; the result of moveToFirst is not checked.
		c.moveToFirst();
		return c.getString(0);
	}
}
