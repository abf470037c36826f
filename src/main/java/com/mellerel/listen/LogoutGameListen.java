/*
 * Answers the exit dialog of SdkManager.logout_game: confirm or cancel.
 */
package com.mellerel.listen;

public interface LogoutGameListen {
	void confirm();

	void cancel();
}
