/*
 * SdkManager calls defeat when signed out; SQSSDock reports the platform's logout.
 */
package com.mellerel.listen;

public interface LogoutListen {
	void defeat(String string);

	void logout_defeat(String string);

	void logout_success(String string);
}
