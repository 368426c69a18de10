package com.example.landalia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stub.CampusServer;

/** Starts the server stand-in for a test and waits for the app's worker threads. */
class CampusSupport {
	static final String UNREACHABLE = "http://localhost:1/";

	static HttpServer startServer() throws Exception {
		HttpServer server = CampusServer.start("stubs/server/sample-data.txt", 0);
		pointAt("http://localhost:" + server.getAddress().getPort() + "/");
		return server;
	}

	static void pointAt(String url) {
		System.setProperty("landalia.server", url);
	}

	/** The student that signing in would have saved. */
	static void saveStudent(String stuCode, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("landaLia", Context.MODE_PRIVATE)
				.edit().putString("stuCode", stuCode).putString("password", password).commit();
	}

	/** Runs what worker threads posted to the main looper until the condition holds. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("condition not reached");
	}

	/** Scrolls to the last row and stops there, as a finger would. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
