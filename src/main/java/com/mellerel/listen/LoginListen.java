/*
 * Login outcome: SQSSDock.login passes the account JSON or a failure message.
 */
package com.mellerel.listen;

public interface LoginListen {
	void defeat(String string);

	void login_defeat(String string);

	void login_success(String string);
}
