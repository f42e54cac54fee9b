/*
 * Wraps the midlet passed in and turns each EFW- attribute into a getter: most return the raw
 * string, two flags compare it with "true", one parses a number, and two fall back to a value the
 * caller supplies.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.util.StringEx;

/**
 * The game's JAD (or manifest) attributes, read through MIDlet.getAppProperty. A getter gives
 * null, or its fallback, where the attribute is missing.
 */
public class Properties {

	private EMidlet midlet;

	/**
	 * Every getter reads through this midlet, so it must not be null; with a null midlet only
	 * getBuyTryCount would still answer, with 1.
	 */
	public Properties(EMidlet midlet) {
		this.midlet = midlet;
	}

	private String get(String name) {
		return midlet.getAppProperty(name);
	}

	/**
	 * "f" full, "d" demo; anything else is the advertisement version.
	 */
	public String getMode() {
		return get("EFW-Mode");
	}

	public String getPlatform() {
		return get("EFW-Platform");
	}

	public String getUserAgent() {
		return get("EFW-UserAgent");
	}

	public String getPartner() {
		return get("EFW-Partner");
	}

	public String getXxx() {
		return get("EFW-Xxx");
	}

	public String getLang() {
		return get("EFW-Lang");
	}

	public String getIsOpera() {
		return get("EFW-IsOpera");
	}

	/**
	 * Only the exact, case-sensitive value "true" turns this on; "TRUE" or a missing attribute
	 * gives false.
	 */
	public boolean isShowDemoScreen() {
		return "true".equals(get("EFW-DemoScreen"));
	}

	public String getGameName() {
		return get("EFW-Game-Name");
	}

	public String getBuyGame() {
		return get("EFW-Buy-Game");
	}

	public String getBuyPlayDemo() {
		return get("EFW-Buy-PlayDemo");
	}

	public String getBuyQuit() {
		return get("EFW-Buy-Quit");
	}

	public String getBuyContinue() {
		return get("EFW-Buy-Continue");
	}

	public String getBuyDesc() {
		return get("EFW-Buy-Desc");
	}

	public String getBuyPrice() {
		return get("EFW-Buy-Price");
	}

	public String getBuySuccess() {
		return get("EFW-Buy-Success");
	}

	public String getBuySuccess2() {
		return get("EFW-Buy-Success2");
	}

	public String getBuySuccess3() {
		return get("EFW-Buy-Success3");
	}

	public String getBuyFail() {
		return get("EFW-Buy-Fail");
	}

	public String getBuyOK() {
		return get("EFW-Buy-OK");
	}

	public String getBuyMessage() {
		return get("EFW-Buy-Message");
	}

	public String getBuyPhone() {
		return get("EFW-Buy-Phone");
	}

	/**
	 * 1 where the attribute is missing or not a number.
	 */
	public int getBuyTryCount() {
		// A missing attribute sends null to parseInt, which throws, and the catch turns that into
		// 1, as it does for "3x"; "0" or "-2" are returned as they are.
		try {
			return Integer.parseInt(get("EFW-Buy-TryCount"));
		} catch (Exception e) {
			return 1;
		}
	}

	public boolean isMoreGamesEnabled() {
		return "true".equals(get("EFW-MoreGames"));
	}

	public String getMoreGamesBase() {
		return get("EFW-MoreGames-Base");
	}

	public String getPartnerId() {
		return get("EFW-PartnerId");
	}

	public String getUserId() {
		return get("EFW-UserId");
	}

	public String getProducer() {
		return get("EFW-Producer");
	}

	/**
	 * The score servers' base addresses, separated by "|".
	 */
	public String[] getScoreServers(String[] fallback) {
		String servers = get("EFW-Score-Servers");
		// Only a missing attribute gives the fallback; a present but empty value still goes to
		// split.
		return servers == null ? fallback : StringEx.split(servers, "|");
	}

	public String getAdRequestUrl(String fallback) {
		String url = get("EFW-Ad-Url");
		// An empty attribute is returned as it is, not replaced by the fallback.
		return url == null ? fallback : url;
	}
}
