/*
 * Lets a script drive the app outside ordinary tests. main hands the script path to play through a
 * system property, since JUnitCore creates the test instance itself, and exits with 0 only if play
 * succeeds. play executes one line at a time and then calls report. report prints only what
 * changed since its previous call, using the last URL, reload count, toast count and open dialog
 * kept in fields.
 */
package com.solrovik;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.zenrovel.sqss.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start: runs the real MyApplication and MainActivity in Robolectric and plays the game
 * page's part, one call a line from the file named as the first argument: a bridge call
 * ("login", "pay {...}", "dialog text"), or "back", "longback", "yes", "no". After each line it
 * prints what came back: loaded URLs, reloads, dialogs, toasts; the app's log lines as they come.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	public static void main(String[] args) {
		System.setProperty("start.calls", args[0]);
		Result result = new JUnitCore().run(StartApp.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// On failure the exit code is 1 and the trace is printed, for example after an unknown
		// call name or a script file that can't be read.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private String lastUrl;
	private int reloads;
	private int toasts;
	private AlertDialog dialog;

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		idle();
		X5WebView x5 = activity.findViewById(R.id.qp_webview);
		ShadowWebView web = shadowOf((android.webkit.WebView) x5.getChildAt(0));
		Object page = web.getJavascriptInterface("qpopenapi");
		report(web);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("start.calls")))) {
			// Splits at the first space only, so "pay {...}" keeps its JSON whole, spaces
			// included. A blank line gives an empty first word and is skipped.
			String[] call = line.trim().split(" ", 2);
			if (call[0].isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			if (call[0].equals("back")) {
				activity.onBackPressed();
			} else if (call[0].equals("longback")) {
				activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else if (call[0].equals("yes") || call[0].equals("no")) {
				// Acts on the dialog last reported as open; with none open, dialog is null and the
				// run fails.
				dialog.getButton(call[0].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			} else if (call.length == 1) {
				// getMethod finds public bridge methods by name. A single word calls the
				// no-argument form; otherwise the rest of the line is passed as one String.
				page.getClass().getMethod(call[0]).invoke(page);
			} else {
				page.getClass().getMethod(call[0], String.class).invoke(page, call[1]);
			}
			idle();
			report(web);
		}
		System.out.println("end of calls; the app still runs");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void report(ShadowWebView web) {
		// each load stores a new String, so a repeated URL still shows
		if (web.getLastLoadedUrl() != lastUrl) {
			lastUrl = web.getLastLoadedUrl();
			System.out.println("loaded: " + lastUrl);
		}
		// Prints one line per reload since the last report, catching the counter up.
		for (; reloads < web.getReloadInvocations(); reloads++) {
			System.out.println("reloaded");
		}
		// If several toasts appeared in one step, only the latest one's text is printed.
		if (toasts < ShadowToast.shownToastCount()) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		if (latest != dialog && latest != null) {
			dialog = latest;
			System.out.println("dialog: " + shadowOf(latest).getTitle() + " " + shadowOf(latest).getMessage());
		}
		// A closed dialog is reported once and then forgotten, so yes and no then need a newer
		// dialog.
		if (dialog != null && !dialog.isShowing()) {
			System.out.println("dialog closed");
			dialog = null;
		}
	}
}
