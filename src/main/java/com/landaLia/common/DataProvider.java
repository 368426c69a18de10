/*
 * Talks to the server over HTTP form posts and turns its JSON answers into what the screens use:
 * schedule rows written to SQLite, question list maps, one question entity, and accept or refuse
 * booleans. Every public method goes through post, and those needing a body go through read, which
 * turns any non-200 answer into an IOException. The public methods catch IOException and
 * JSONException and answer with a status code, false or null instead.
 */
package com.landaLia.common;

import android.database.sqlite.SQLiteDatabase;

import com.landaLia.Objects.SwjtuKnowDetailEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从服务器获取数据：教务处课表和西南交大知道的问题。
 * The server's base URL is the system property landalia.server. Every call blocks, so callers
 * run it off the UI thread.
 */
public class DataProvider {
	/** scheduleProvider的返回值 */
	public static final int SCHEDULE_LOADED = 0;
	/**
	 * LOGIN_REFUSED comes only from an HTTP 403; NO_CONNECTION covers every other failure, a
	 * malformed JSON answer included.
	 */
	public static final int LOGIN_REFUSED = 1;
	public static final int NO_CONNECTION = 2;

	private static final String[] SCHEDULE_COLUMNS = { "code", "name", "classNum",
			"teacher", "campus", "time", "classroom" };

	/**
	 * 登录教务处并将课表插入schedule表：每个weekDay(0-6)和dayTime(0-12)一行，没有课的字段为"null"。
	 */
	public static int scheduleProvider(SQLiteDatabase db, String username, String psword) {
		try {
			HttpURLConnection conn = post("schedule", "stuCode", username, "password", psword);
			// The 403 check comes before read, which would otherwise turn it into an IOException
			// and so into NO_CONNECTION.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
				return LOGIN_REFUSED;
			}
			// The whole answer is parsed and indexed before the first insert, so a JSONException
			// leaves the table untouched.
			JSONArray lessons = new JSONArray(read(conn));
			Map<Integer, JSONObject> slots = new HashMap<Integer, JSONObject>();
			for (int i = 0; i < lessons.length(); i++) {
				JSONObject lesson = lessons.getJSONObject(i);
				// Keys a lesson by weekDay*13+dayTime: weekDay 2, dayTime 7 gives 33. A second
				// lesson for the same slot replaces the first.
				slots.put(lesson.getInt("weekDay") * 13 + lesson.getInt("dayTime"), lesson);
			}
			// Writes all 7 x 13 = 91 slots, with or without a lesson, so every (weekDay, dayTime)
			// pair has a row to query and edit.
			for (int weekDay = 0; weekDay < 7; weekDay++) {
				for (int dayTime = 0; dayTime < 13; dayTime++) {
					JSONObject lesson = slots.get(weekDay * 13 + dayTime);
					// Nine values in the order of the insert's column list: the seven
					// SCHEDULE_COLUMNS, then dayTime, then weekDay.
					Object[] values = new Object[SCHEDULE_COLUMNS.length + 2];
					for (int i = 0; i < SCHEDULE_COLUMNS.length; i++) {
						// A free slot and a missing field are both written as the string "null".
						values[i] = lesson == null ? "null" : lesson.optString(SCHEDULE_COLUMNS[i], "null");
					}
					values[SCHEDULE_COLUMNS.length] = dayTime;
					values[SCHEDULE_COLUMNS.length + 1] = weekDay;
					db.execSQL("insert into schedule(code,name,classNum,teacher,campus,time,classroom,dayTime,weekDay) "
							+ "values(?,?,?,?,?,?,?,?,?)", values);
				}
			}
			return SCHEDULE_LOADED;
		} catch (IOException e) {
			return NO_CONNECTION;
		} catch (JSONException e) {
			return NO_CONNECTION;
		}
	}

	/**
	 * 将第pageNo页（每页10条，最新的在前）问题加到list末尾；stuCode为null时取所有人的问题。
	 * @return 联网失败时为false
	 */
	public static boolean swjtuKnowListMapListProvider(List<Map<String, Object>> list,
			int pageNo, String stuCode) {
		try {
			JSONArray rows = new JSONArray(read(post("questions", "pageNo",
					String.valueOf(pageNo), "stuCode", stuCode)));
			// Rows go into a separate page first and join list only after every row has parsed, so
			// a bad row leaves list unchanged.
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", row.getInt("id"));
				map.put("title", row.getString("title"));
				map.put("replyNum", row.getInt("replyNum"));
				map.put("questionFrom", row.getString("questionFrom"));
				map.put("ctime", row.getString("ctime"));
				// isSolved is stored as the display text 已解决 or 未解决, not as a boolean.
				map.put("isSolved", row.getBoolean("isSolved") ? "已解决" : "未解决");
				page.add(map);
			}
			list.addAll(page);
			// An empty page still returns true and adds nothing.
			return true;
		} catch (IOException e) {
			return false;
		} catch (JSONException e) {
			return false;
		}
	}

	/** @return 问题的标题和内容，联网失败时为null */
	public static SwjtuKnowDetailEntity swjtuKnowDetailProvider(int id) {
		try {
			JSONObject question = new JSONObject(read(post("question", "id", String.valueOf(id))));
			SwjtuKnowDetailEntity entity = new SwjtuKnowDetailEntity();
			entity.setTitle(question.getString("title"));
			entity.setContent(question.getString("content"));
			return entity;
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 以stuCode的身份提问 */
	public static boolean addQuestionProvider(String title, String content, String stuCode) {
		// A null stuCode is left out of the form by post.
		return isAccepted("question/add", "title", title, "content", content, "stuCode", stuCode);
	}

	/** 将自己的问题标为已解决 */
	public static boolean signQuestionProvider(int id, String stuCode) {
		return isAccepted("question/solve", "id", String.valueOf(id), "stuCode", stuCode);
	}

	private static boolean isAccepted(String path, String... params) {
		try {
			// Only a 200 counts as accepted; any other code or an IOException gives false.
			return post(path, params).getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Posts the name/value pairs as a form to the server; a null value is left out.
	 */
	private static HttpURLConnection post(String path, String... params) throws IOException {
		StringBuilder form = new StringBuilder();
		// params alternate name and value, so their count must be even.
		// ("pageNo","1","stuCode",null) gives pageNo=1; the & goes only between written pairs.
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) {
				form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
		}
		// The property is read on each call, so a new landalia.server applies to the next request;
		// path is appended directly, so the base must end with a slash.
		String server = System.getProperty("landalia.server", "http://localhost:8080/");
		HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		// setDoOutput makes this a request with a body, which HttpURLConnection sends as POST.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Writing the body opens the connection; the caller reads the answer later through
		// getResponseCode or read.
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return conn;
	}

	/** @return the body of an answer 200, else an IOException */
	private static String read(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks and decodes UTF-8 once at the end, so a multi-byte character
		// split across two chunks still decodes correctly.
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
