/*
 * Fetches the SdkManager singleton at process start; later geApi calls return this same object.
 */
package com.solrovik;

import android.app.Application;

import com.mellerel.sdk.SdkManager;

public class MyApplication extends Application {
	public SdkManager manager;

	@Override
	public void onCreate() {
		super.onCreate();
		manager = SdkManager.geApi();
	}
}
