/*
 * Sends Google Analytics events and app views for an activity, tagging each hit with network and
 * player context. Every public method first calls getTracker. getTracker takes the EasyTracker
 * instance for the activity and sets the tracking id, the screen name and custom dimensions read
 * from the ApplicationService's login manager and player controller. The method then builds an
 * event whose category is action, info, warning or error, and sends it. The int constants select
 * custom dimension slots, and the string constants are action labels for callers.
 */
package rs.dorbevia.selvavik.android.analytics;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Map;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.SignIn;

public class EventTracker {

	// cd parms
	public static int NetworkType = 1;
	public static int Country = 2;
	public static int Gender = 3;
	public static int Ranking = 4;
	public static int GoldenTokens = 5;
	public static int SilverTokens = 6;
	public static int LoginsInRow = 7;
	public static int MCC = 8;
	public static int MNC = 9;
	public static int LoginType = 10;
	
	// action labels
	public static String ActionLobby = "lobby";
	public static String ActionTournament = "tournament";
	public static String ActionAchievements = "achievements";
	public static String ActionMatching = "matching";
	public static String ActionLogin = "login";
	
	// info labels
	public static String InfoEngagement = "engagement";
	public static String InfoPayment = "payment";
	
	// warnings labels 
	public static String WarningConnection = "connection";
	
	
	/**
	 * Source of login and player state that getTracker reads on every hit.
	 */
	private ApplicationService app;

	public EventTracker(ApplicationService app) {
		super();
		this.app = app;
	}

	/**
	 * Category is fixed to "action" and the value is null, so the event carries no number.
	 */
	public void trackAction(Activity activity, String action, String info) {
		EasyTracker tracker = getTracker(activity);
		Map<String, String> event = MapBuilder
				.createEvent("action", action, info, null).build();
		tracker.send(event);
	}

	public void trackInfo(Activity activity, String action, String info) {
		EasyTracker tracker = getTracker(activity);
		Map<String, String> event = MapBuilder
				.createEvent("info", action, info, null).build();
		tracker.send(event);
	}

	/**
	 * Same as the three-argument trackInfo, but it passes a numeric value through to the builder,
	 * which may be null.
	 */
	public void trackInfo(Activity activity, String action, String info, Long value) {
		EasyTracker tracker = getTracker(activity);
		Map<String, String> event = MapBuilder
				.createEvent("info", action, info, value).build();
		tracker.send(event);
	}
	
	public void trackWarning(Activity activity, String action, String info, Long value) {
		EasyTracker tracker = getTracker(activity);
		Map<String, String> event = MapBuilder
				.createEvent("warning", action, info, value).build();
		tracker.send(event);
	}
	
	public void trackError(Activity activity, String action, String info, Long value) {
		EasyTracker tracker = getTracker(activity);
		Map<String, String> event = MapBuilder
				.createEvent("error", action, info, value).build();
		tracker.send(event);
	}

	/**
	 * Sends an app view hit whose screen name getTracker sets to the activity's simple class name.
	 */
	public void startActivity(Activity activity) {
		EasyTracker tracker = getTracker(activity);
		tracker.send(MapBuilder.createAppView().build());
	}

	/**
	 * Builds exactly the same hit as startActivity for the given activity.
	 */
	public void stopActivity(Activity activity) {
		EasyTracker tracker = getTracker(activity);
		tracker.send(MapBuilder.createAppView().build());
	}

	/**
	 * Values set here remain on the tracker for later hits. If a block below is skipped, earlier
	 * values of those dimensions are still sent. For example, player dimensions stay set after the
	 * player info becomes null.
	 */
	private EasyTracker getTracker(Activity activity) {
		EasyTracker tracker = EasyTracker.getInstance(activity);
		tracker.set(Fields.TRACKING_ID, "UA-00000000-1");
		tracker.set(Fields.SCREEN_NAME, activity.getClass().getSimpleName());
		tracker.set(Fields.customDimension(NetworkType), app
				.getLoginManager().getNetworkType());
		// Country, MCC and MNC are set only once a sign-in message exists.
		SignIn msg = app.getLoginManager().getLoginMessage();
		if (msg != null) {
			tracker.set(Fields.customDimension(Country), msg.getCountry());
			tracker.set(Fields.customDimension(MCC), msg.getMCC());
			tracker.set(Fields.customDimension(MNC), msg.getMNC());
		}

		// Guards against both a missing controller and missing player info before reading any
		// player field.
		if (app.getPlayerController() != null
				&& app.getPlayerController().getPlayerInfo() != null) {
			PlayerInfo player = app.getPlayerController().getPlayerInfo();

			// "&uid" is the raw user id parameter. Each player value is turned into a string by
			// concatenation because these fields are set as strings.
			tracker.set("&uid", player.getId() + "");
			tracker.set(Fields.customDimension(LoginType), player.getType() + "");
			tracker.set(Fields.customDimension(GoldenTokens), player
					.getGoldTokens() + "");
			tracker.set(Fields.customDimension(SilverTokens), player
					.getSilverTokens() + "");
			tracker.set(Fields.customDimension(Ranking), player
					.getRankingPoints() + "");
			tracker.set(Fields.customDimension(LoginsInRow), player
					.getLoginInRows() + "");
			tracker.set(Fields.customDimension(Gender), player
					.getGender() + "");
		}
		return tracker;
	}

}
