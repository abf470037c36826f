/*
 * SdkManager calls defeat when signed out; SQSSDock calls the others.
 */
package com.mellerel.listen;

public interface GameInforListen {
	void defeat(String string);

	void game_info_defeat(String string);

	void game_info_success(String string);
}
