/*
 * Maps each platform code to the dock class registered for it; "151" maps to SQSSDock.
 */
package com.mellerel.util;

import com.mellerel.dock.SQSSDock;

import java.util.HashMap;
import java.util.Map;

public class Constant {


	static public final Map<String, Class> platforms = new HashMap<String, Class>();
	static {
		platforms.put("151", SQSSDock.class);
	}

}
