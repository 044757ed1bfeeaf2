/*
 * Immutable record of the seven strings a channel login yields, with one getter each.
 * XMUserManagerImpl fills both userID and channelUserId with the same login uid and leaves
 * username null. It takes channelID, productCode and channelLabel from the manifest meta-data.
 */
package com.torberio.game.proxy;

public class XMUser {
	private final String userID;
	private final String username;
	/**
	 * The access token from the channel SDK's login.
	 */
	private final String token;
	private final String channelID;
	private final String channelUserId;
	private final String productCode;
	private final String channelLabel;

	public XMUser(String userID, String username, String token, String channelID,
			String channelUserId, String productCode, String channelLabel) {
		this.userID = userID;
		this.username = username;
		this.token = token;
		this.channelID = channelID;
		this.channelUserId = channelUserId;
		this.productCode = productCode;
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

	public String getProductCode() {
		return productCode;
	}

	public String getChannelLabel() {
		return channelLabel;
	}
}
