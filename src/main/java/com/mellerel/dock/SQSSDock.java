package com.mellerel.dock;

import android.os.Bundle;

import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.GameInforListen;
import com.mellerel.listen.LoginListen;
import com.mellerel.listen.LogoutListen;
import com.mellerel.listen.PayListen;
import com.sqss.platform.SqssPlatform;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** 对接 SQSS 平台的账号与支付 */
public class SQSSDock {
	private final SqssPlatform platform = new SqssPlatform();
	private String game_id;
	private String token;
	private String server_id;
	private String server_name;

	public void init(String game_id) {
		this.game_id = game_id;
	}

	public void lifecycle(String event, Bundle state) {
		platform.lifecycle(event, state);
	}

	public boolean is_login() {
		return token != null;
	}

	public void login(LoginListen l) {
		if (!platform.login()) {
			l.login_defeat("平台登录失败");
			return;
		}
		token = platform.getToken();
		l.login_success(json("uid", platform.getUid(), "token", token, "game_id", game_id));
	}

	public void logout(LogoutListen l) {
		String uid = platform.getUid();
		boolean ok = platform.logout(token);
		token = null;
		if (ok) {
			l.logout_success(json("uid", uid));
		} else {
			l.logout_defeat("平台注销失败");
		}
	}

	/** 记下玩家进入的服务器，角色与支付上报时带上 */
	public void login_game(String server_id, String server_name) {
		this.server_id = server_id;
		this.server_name = server_name;
	}

	public void game_infor(GameInfor info, GameInforListen l) {
		if (platform.reportRole(token, server_id, info.getRole_id(), info.getRole_name(), info.getRole_level())) {
			l.game_info_success(json("serverid", server_id, "servername", server_name, "roleid",
					info.getRole_id(), "rolename", info.getRole_name(), "rolelevel", info.getRole_level()));
		} else {
			l.game_info_defeat("平台拒绝角色上报");
		}
	}

	public void pay(MellerelPay order, PayListen l) {
		if (platform.pay(token, server_id, order.getInfo(), order.getPrice(), order.getTitle())) {
			l.pay_success(json("cpbill", order.getInfo(), "serverid", server_id));
		} else {
			l.pay_defeat("未支付: " + order.getInfo());
		}
	}

	/** JSON 放进页面的 '…' 里，所以不留单引号 */
	private static String json(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return new JSONObject(map).toString().replace("'", "\\u0027");
	}
}
