/*
 * Server event telling the client its ad setup: banner and exit-banner switches and ids behind
 * accessors, the ad source, today's video and interstitial counts, and per-placement video and
 * interstitial preferences.
 */
package rs.selvavik.player.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class AdsPreferences extends ServerEvent
{
	/**
	 * Codes for sourceType.
	 */
	public static final int AdMob = 0;
	public static final int Facebook = 1;

	/**
	 * Private, so these are read and written only through the accessors below; they stay false and
	 * null until set.
	 */
	private boolean bannerEnabled;	
	private String bannerId;

	private boolean exitBannerEnabled;	
	private String exitBannerId;
	
	public int sourceType;

	public int totalWatchedVideosToday;
	public int totalInterstitialsShownToday;

	/**
	 * Both lists start empty, so callers can add entries without a null check.
	 */
	public ArrayList<RewardedVideoPreferences> rewardedVideoPreferences = new ArrayList<RewardedVideoPreferences>();

	public ArrayList<InterstitialPreferences> interstitialPreferences = new ArrayList<InterstitialPreferences>();

	public boolean isBannerEnabled()
	{
		return bannerEnabled;
	}

	public void setBannerEnabled(boolean bannerEnabled)
	{
		this.bannerEnabled = bannerEnabled;
	}

	public String getBannerId()
	{
		return bannerId;
	}

	public void setBannerId(String bannerId)
	{
		this.bannerId = bannerId;
	}

	public boolean isExitBannerEnabled()
	{
		return exitBannerEnabled;
	}

	public void setExitBannerEnabled(boolean exitBannerEnabled)
	{
		this.exitBannerEnabled = exitBannerEnabled;
	}

	public String getExitBannerId()
	{
		return exitBannerId;
	}

	public void setExitBannerId(String exitBannerId)
	{
		this.exitBannerId = exitBannerId;
	}
}
