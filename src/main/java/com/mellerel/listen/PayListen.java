/*
 * defeat means not signed in; pay_success gets cpbill and serverid JSON.
 */
package com.mellerel.listen;

public interface PayListen {
	void defeat(String string);

	void pay_defeat(String string);

	void pay_success(String string);
}
