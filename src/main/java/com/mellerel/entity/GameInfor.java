/*
 * Holds a role's fields as strings, which the caller sets before SdkManager.game_infor. Only role
 * id, name and level can be read back. SQSSDock.game_infor sends those three to the platform and
 * copies them into the success JSON.
 */
package com.mellerel.entity;

/** 角色信息，上报给平台 */
public class GameInfor {
	private String describe;
	private String role_level;
	private String role_name;
	private String experience;
	private String money;
	private String role_id;

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getRole_level() {
		return role_level;
	}

	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}
}
