/*
 * Resolves the platform settings (platform code, game id and key). get_platform returns a weakly
 * cached instance when one is still reachable. Otherwise it parses the META-INF/platform resource
 * under a lock and caches the result. If parsing yields null, it falls back to the static PLATFORM
 * defaults, which are not cached, so later calls read the resource again.
 */
package com.mellerel.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class PlatformUtil {
	@SuppressLint("NewApi")
	public static Platform get_platform(Context context) {
		// This is the lock-free fast path. Garbage collection may clear the weak reference, which
		// forces the resource to be parsed again.
		if (sReference != null && sReference.get() != null) {
			return sReference.get();
		}
		synchronized (PlatformUtil.class.getName()) {
			// Checking again inside the lock lets only the first of several concurrent callers
			// parse the resource.
			if (sReference != null && sReference.get() != null) {
				return sReference.get();
			}
			Platform channel = getChannelFromApk(context, "platform");
			if (channel != null) {
				sReference = new WeakReference(channel);
				return channel;
			}
			// No readable META-INF entry: fall back to the built-in defaults
			return PLATFORM;
		}

	}

	@SuppressLint("NewApi")
	private static Platform getChannelFromApk(Context context,
			String channelKey) {
		Platform platform = null;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					PlatformUtil.class.getResourceAsStream("/META-INF/"+channelKey), "utf-8"));
	        platform=new Platform();  
	            for (String line = null; (line = br.readLine()) != null;) {  
					String c = line.trim();
					if (c.isEmpty()) {
						continue;
					}
					// Lines take the form name:value. Only the second segment is kept, so
					// "key:ab:cd" stores "ab". Lines without a colon, or with unknown names, leave
					// the fields unchanged.
					String[] cs = c.split(":");
					if (cs.length < 2)
						continue;

					if (cs[0].equals("plat_form")) {
						platform.plat_form=cs[1];
					} else if (cs[0].equals("game_id")) {
						platform.game_id=cs[1];
					} else if (cs[0].equals("key")) {
						platform.key=cs[1];
					}

	            
	        }  
	        br.close();  
	        
		} catch (Exception e) {

		}
		return platform;
	}

	public static class Platform {
		private String plat_form;
		private String game_id;
		private String key;

		public String getPlat_form() {
			return plat_form;
		}

		public String getGame_id() {
			return game_id;
		}

		public String getKey() {
			return key;
		}
	}

	private static WeakReference<Platform> sReference;
	private static final Platform PLATFORM = new Platform();
	static {

		PLATFORM.game_id = "1269";
		PLATFORM.plat_form = "151";
		PLATFORM.key="YOUR_PRIVATE_KEY";
	}

}
