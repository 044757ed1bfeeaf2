package com.torberio.game.proxy;

public class XMUser {
	private final String userID;
	private final String username;
	private final String token;
	private final String channelID;
	private final String channelUserId;
	private final String prodcutCode;
	private final String channelLabel;

	public XMUser(String userID, String username, String token, String channelID,
			String channelUserId, String prodcutCode, String channelLabel) {
		this.userID = userID;
		this.username = username;
		this.token = token;
		this.channelID = channelID;
		this.channelUserId = channelUserId;
		this.prodcutCode = prodcutCode;
		this.channelLabel = channelLabel;
	}

	public String getUserID() {
		return userID;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}

	public String getChannelID() {
		return channelID;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getProdcutCode() {
		return prodcutCode;
	}

	public String getChannelLabel() {
		return channelLabel;
	}
}
