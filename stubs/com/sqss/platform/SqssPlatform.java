/*
 * Stand-in for the SQSS platform's account and payment service, which can't be had here.
 * It signs in one account with a fresh token, signs out, takes role reports while that token
 * is signed in, and answers every payment unpaid: only code among the tests sets `paid`.
 * Its lifecycle calls do nothing.
 */
package com.sqss.platform;

import android.os.Bundle;

import java.util.UUID;

public class SqssPlatform {
	/** Whether payments go through; set by tests alone. */
	public static boolean paid;
	private String token;

	public void lifecycle(String event, Bundle state) {
	}

	public boolean login() {
		token = UUID.randomUUID().toString();
		return true;
	}

	public String getUid() {
		return "10001";
	}

	public String getToken() {
		return token;
	}

	public boolean logout(String token) {
		boolean signedIn = token.equals(this.token);
		this.token = null;
		return signedIn;
	}

	public boolean reportRole(String token, String serverId, String roleId, String roleName, String roleLevel) {
		return token.equals(this.token);
	}

	public boolean pay(String token, String serverId, String order, float price, String title) {
		return paid && token.equals(this.token);
	}
}
