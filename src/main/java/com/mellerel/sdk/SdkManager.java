/*
 * Routes a game's account, role and payment calls to one SQSSDock, so activity_creat must run
 * before any other call. activity_creat builds that dock from Constant.platforms, for the platform
 * PlatformUtil reads from the activity. The activity_* methods forward Android lifecycle events to
 * the dock by name. logout, game_infor and pay first check dock.is_login, which is true once a
 * login has stored a token; otherwise they call the listener's defeat with 未登录. game_infor and pay
 * answer through listeners registered beforehand, while login and logout take theirs as arguments.
 * login_game should come first so that role and pay reports carry a server id.
 */
package com.mellerel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mellerel.dock.SQSSDock;
import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.CancellationListen;
import com.mellerel.listen.GameInforListen;
import com.mellerel.listen.LoginListen;
import com.mellerel.listen.LogoutGameListen;
import com.mellerel.listen.LogoutListen;
import com.mellerel.listen.PayListen;
import com.mellerel.util.Constant;
import com.mellerel.util.PlatformUtil;

/** 游戏 SDK：经平台对接类（{@link Constant#platforms}）完成登录、角色上报与支付 */
public class SdkManager {
	private static final String NOT_LOGIN = "未登录";
	/**
	 * Created lazily by geApi; because that method is synchronized, concurrent first calls share
	 * one instance.
	 */
	private static SdkManager api;
	private Activity activity;
	private SQSSDock dock;
	private CancellationListen cancellationListen;
	private GameInforListen gameInforListen;
	private LoginListen loginListen;
	private LogoutListen logoutListen;
	private PayListen payListen;

	public static synchronized SdkManager geApi() {
		if (api == null) {
			api = new SdkManager();
		}
		return api;
	}

	public SdkManager register_cancellationListen(CancellationListen l) {
		cancellationListen = l;
		return this;
	}

	public SdkManager register_gameInforListen(GameInforListen l) {
		gameInforListen = l;
		return this;
	}

	public SdkManager register_loginListen(LoginListen l) {
		loginListen = l;
		return this;
	}

	public SdkManager register_logoutListen(LogoutListen l) {
		logoutListen = l;
		return this;
	}

	public SdkManager register_payListen(PayListen l) {
		payListen = l;
		return this;
	}

	public void activity_creat(Activity activity, Bundle state) {
		this.activity = activity;
		PlatformUtil.Platform platform = PlatformUtil.get_platform(activity);
		try {
			// Any exception from the lookup, the instantiation or the cast is rethrown as
			// IllegalStateException naming the platform, so startup fails instead of leaving dock
			// null.
			dock = (SQSSDock) Constant.platforms.get(platform.getPlat_form()).newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("no dock for platform " + platform.getPlat_form(), e);
		}
		dock.init(platform.getGame_id());
		dock.lifecycle("create", state);
	}

	public void activity_start() {
		dock.lifecycle("start", null);
	}

	public void activity_restart() {
		dock.lifecycle("restart", null);
	}

	public void activity_resume() {
		dock.lifecycle("resume", null);
	}

	public void activity_pause() {
		dock.lifecycle("pause", null);
	}

	public void activity_stop() {
		dock.lifecycle("stop", null);
	}

	public void activity_save_instance_state(Bundle state) {
		dock.lifecycle("save_instance_state", state);
	}

	public void activity_restore_instance_state(Bundle state) {
		dock.lifecycle("restore_instance_state", state);
	}

	public void activity_destroy() {
		dock.lifecycle("destroy", null);
		// The singleton outlives the activity; clearing the field drops its reference to the
		// destroyed one.
		activity = null;
	}

	public void login(LoginListen l) {
		dock.login(l);
	}

	public void logout(LogoutListen l) {
		if (dock.is_login()) {
			dock.logout(l);
		} else {
			l.defeat(NOT_LOGIN);
		}
	}

	public void login_game(String serverid, String servername) {
		dock.login_game(serverid, servername);
	}

	public void game_infor(GameInfor info) {
		if (dock.is_login()) {
			// Both branches use gameInforListen, so it must be registered before this call.
			dock.game_infor(info, gameInforListen);
		} else {
			gameInforListen.defeat(NOT_LOGIN);
		}
	}

	public void pay(MellerelPay order) {
		if (dock.is_login()) {
			// payListen likewise must be registered before a pay.
			dock.pay(order, payListen);
		} else {
			payListen.defeat(NOT_LOGIN);
		}
	}

	/** 退出确认框：确定调 confirm，取消调 cancel */
	public void logout_game(final LogoutGameListen l) {
		// The dialog is built on the stored activity, so activity_creat must have run. Each button
		// calls its listener method and the dialog closes.
		new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						l.confirm();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						l.cancel();
					}
				}).show();
	}
}
