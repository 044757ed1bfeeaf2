package com.ss1.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as Android does and reads what it wrote to the log. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	/** Files that the test server serves at /files/NAME; anything else there is 404. */
	protected static final Map<String, byte[]> served = new HashMap<>();
	private static HttpServer server;

	/** The launcher activity from the manifest, created, started and resumed. */
	protected static ActivityController<AbcActivity> startGame() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(AbcActivity.class, launch).setup();
	}

	/** Runs the main looper until done holds; fails when it still does not after 10 s. */
	protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("still waiting after 10 s", done.getAsBoolean());
	}

	/** Clicks a button of the dialog shown last and lets its listener run. */
	protected static AlertDialog click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	protected static boolean logged(String tag, String text) {
		for (String message : logs(tag))
			if (message.contains(text))
				return true;
		return false;
	}

	/** A server on this machine: /echo answers the request's content type and body. */
	protected static synchronized String serverUrl() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				byte[] body = path.equals("/echo")
						? (exchange.getRequestHeaders().getFirst("Content-Type") + " "
								+ new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8")
						: served.get(path.substring(path.lastIndexOf('/') + 1));
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null)
					exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
