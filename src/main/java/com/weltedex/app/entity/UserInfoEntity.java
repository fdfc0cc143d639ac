package com.weltedex.app.entity;

/**
 * The logged-in user, filled by Gson from the login and profile data. Birthday is epoch
 * milliseconds as text, or empty.
 */
public class UserInfoEntity {
	private String uuid;
	private String userName;
	private String nickName;
	private String mobile;
	private String sex;
	private String birthday;

	public String getUuid() {
		return uuid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNickName() {
		return nickName;
	}
	public String getMobile() {
		return mobile;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
}
