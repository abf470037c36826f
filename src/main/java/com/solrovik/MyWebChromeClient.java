/*
 * Shows a message in a native dialog with one OK button. Posting to the view's queue runs it on
 * the UI thread whatever thread calls it, and the method returns true.
 */
package com.solrovik;

import android.app.AlertDialog;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class MyWebChromeClient extends WebChromeClient {
	/**
	 * 弹窗：在 UI 线程上显示 message
	 */
	public boolean onJsAlert(final WebView view, final String message) {
		view.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(view.getContext()).setMessage(message)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
		return true;
	}
}
