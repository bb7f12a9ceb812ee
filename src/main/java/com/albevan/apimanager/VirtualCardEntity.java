package com.albevan.apimanager;

/**
 * A virtual card issued by the server: its login (the card number) and password; state is true
 * when the server issued it.
 */
public class VirtualCardEntity {

	private String login;
	private String password;
	/**
	 * Defaults to false, so a card counts as not issued until setState(true).
	 */
	private boolean state;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
