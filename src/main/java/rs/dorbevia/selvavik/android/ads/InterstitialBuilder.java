/*
 * Decides for each placement whether to load an AdMob interstitial, caches loaded ads by unit id
 * and shows them on request. updatePreferences fills preferencesByPlacement from AdsPreferences.
 * prepareAdForPlacement then checks the spot configuration and makes a random draw before it marks
 * the placement prepared and starts loadAd. isPrepared reports whether a placement is prepared and
 * its ad has arrived. showAd takes the cached ad out and shows it; on dismissal it reloads that
 * unit only if another prepared placement still uses it. Each load request, success and failure is
 * reported to the app tracker.
 */
package rs.dorbevia.selvavik.android.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Random;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.analytics.EventKeys;
import rs.dorbevia.selvavik.android.promotion.SpotBuilder;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.player.message.AdsPreferences;
import rs.selvavik.player.message.InterstitialPreferences;
import rs.selvavik.player.message.InterstitialShown;
import rs.selvavik.player.message.SpotConfiguration;
import rs.selvavik.player.message.SpotItem;

public class InterstitialBuilder {
  private static InterstitialBuilder instance;

  public static final String LOGIN_INTERSTITIAL_ADMOB_ID = "ca-app-pub-0000000000000000/0000000004";
  public static final String LEAGUE_ROOM_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000003";
  public static final String AFTER_DAILY_REWARD_INTERSTITIAL_ID =
      "ca-app-pub-0000000000000000/0000000001";
  public static final String BACK_TO_LOBBY_INTERSTITIAL_ID =
      "ca-app-pub-0000000000000000/0000000002";
  /**
   * These values are compared against LoadAdError.getCode() in getErrorCodeDescription to name the
   * failure in tracking.
   */
  public static final int ERROR_CODE_INTERNAL_ERROR = 0;
  public static final int ERROR_CODE_INVALID_REQUEST = 1;
  public static final int ERROR_CODE_NETWORK_ERROR = 2;
  public static final int ERROR_CODE_NO_FILL = 3;

  /**
   * Keyed by each entry's spotPlacement and rebuilt wholesale by updatePreferences; showAd,
   * isPrepared and reloadAdIfRequired all look placements up here.
   */
  private HashMap<Integer, InterstitialPreferences> preferencesByPlacement = new HashMap<>();
  /**
   * Placements that passed the spot, enabled and frequency checks in prepareAdForPlacement; an
   * entry is dropped on dismissal or by removeAdForPlacement.
   */
  private HashSet<Integer> preparedPlacements = new HashSet<>();
  /**
   * A key mapped to null means a load is in flight, and a non-null value is a ready ad. Keys are
   * the full ids including any '#' suffix, so "x#a" and "x#b" are cached separately even though
   * both request unit "x".
   */
  private HashMap<String, InterstitialAd> loadedAdsByUnitId = new HashMap<>();

  private InterstitialBuilder() {}

  /**
   * Created on the first call and reused afterwards, so every caller shares the same three maps
   * and set.
   */
  public static InterstitialBuilder getInstance() {
    if (instance == null) {
      instance = new InterstitialBuilder();
    }
    return instance;
  }

  /**
   * Sent as AdMob network extras whenever the user's personalized-ads preference is anything other
   * than PersonalizedAdsOn; RewardedVideoLoader reuses it as well.
   */
  public Bundle nonPersonalizedAdsBundle() {
    Bundle extras = new Bundle();
    extras.putString("npa", "1");
    return extras;
  }

  /**
   * A null argument leaves the previous map untouched. Otherwise the map is cleared first, and a
   * later entry with the same spotPlacement overwrites an earlier one; preparedPlacements is not
   * touched.
   */
  public void updatePreferences(final AdsPreferences preferences) {
    if (preferences != null) {
      final ArrayList<InterstitialPreferences> interstitialPreferences =
          preferences.interstitialPreferences;
      preferencesByPlacement.clear();
      for (final InterstitialPreferences interstitialPreference : interstitialPreferences) {
        preferencesByPlacement.put(interstitialPreference.spotPlacement, interstitialPreference);
      }
    }
  }

  private boolean checkIfSpotAvailable(BaseActivity activity, int spotId) {
    SpotConfiguration spotConfiguration =
        activity.getApp().getPlayerController().getSpotConfiguration();
    if (spotConfiguration == null) return false;
    // Only spots with promotion type 3 may show an interstitial
    for (SpotItem item : spotConfiguration.spotItems)
      if (spotId == item.spotId && item.promotion == 3) return true;
    return false;
  }

  public void prepareAdForPlacement(final BaseActivity activity, final int placement) {
    Logger.getInstance().logDebug("xzxz", "prepareInterstitial " + SpotBuilder.getSpotName(placement));
    if (!checkIfSpotAvailable(activity, placement)) {
      Logger.getInstance()
          .logDebug("xzxz", "prepareInterstitial spot is not available" + SpotBuilder.getSpotName(placement));
      return;
    }
    // The spot check has already passed here, but the placement still needs an enabled preferences
    // entry.
    final InterstitialPreferences preferences = preferencesByPlacement.get(placement);
    if (preferences == null || !preferences.enabled) {
      Logger.getInstance().logDebug("xzxz", "preferences == null || !preferences.enabled");
      return;
    }

    // nextFloat is in [0,1), so a frequency of 0.3 prepares about 30% of calls, 1.0 or more always
    // prepares, and 0 or less never does.
    final float rnd = new Random().nextFloat();
    if (preferences.frequency > rnd) {
      preparedPlacements.add(placement);
      loadAd(activity, preferences.adMobId);
    } else {
      Logger.getInstance().logDebug("xzxz", "frequency is not matched: " + preferences.frequency);
    }
  }

  public void removeAdForPlacement(final BaseActivity activity, final int placement) {
    // Only unmarks the placement; a cached or in-flight ad for its unit stays in
    // loadedAdsByUnitId.
    preparedPlacements.remove(placement);
  }

  private void loadAd(final BaseActivity activity, final String adMobId) {
    // Any key, pending or loaded, blocks a second request for the same id, so repeated prepares
    // never stack loads.
    if (loadedAdsByUnitId.containsKey(adMobId)) return;
    // Reserving the key before the asynchronous load is what makes the check above catch a request
    // still in flight.
    loadedAdsByUnitId.put(adMobId, null);

    Logger.getInstance().logDebug("xzxz", "Interstitial start Loading " + adMobId);

    int personalizedAdsPreference =
        activity.getApp().getUserPreferences().getPersonalizedAds();

    AdRequest adRequest;
    if (personalizedAdsPreference == UserPreferences.PersonalizedAdsOn) {
      adRequest = new AdRequest.Builder().build();
    } else {
      adRequest =
          new AdRequest.Builder()
              .addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedAdsBundle())
              .build();
    }

    // Anything after '#' in the id is stripped before requesting the ad
    InterstitialAd.load(
        activity,
        adMobId.split("#")[0],
        adRequest,
        new InterstitialAdLoadCallback() {
          @Override
          public void onAdLoaded(final InterstitialAd interstitialAd) {
            Logger.getInstance().logDebug("xzxz", "Interstitial LOADED " + adMobId);
            // Replaces the null marker, after which isPrepared can return true for placements that
            // use this id.
            loadedAdsByUnitId.put(adMobId, interstitialAd);
            trackInterstitialSuccessfullyLoaded(activity, adMobId);
          }

          @Override
          public void onAdFailedToLoad(final LoadAdError loadAdError) {
            Logger.getInstance().logDebug("xzxz", "Interstitial failed to load");
            Logger.getInstance().logDebug("xzxz", loadAdError.toString());
            trackInterstitialFailedToLoad(activity, loadAdError.getCode(), adMobId);
            // Removing the marker, rather than leaving null, lets a later prepare or reload
            // request this id again.
            loadedAdsByUnitId.remove(adMobId);
          }
        });
    trackInterstitialRequested(activity, adMobId);
  }

  private void trackInterstitialRequested(final BaseActivity activity, final String adMobId) {
    Bundle bundle = new Bundle();
    // An id carrying a '#' suffix matches no case in getSpotName, so its events fall to the
    // default spot name.
    bundle.putString(EventKeys.PARAM_SPOT_POSITION, getSpotName(adMobId));
    activity.getApp().getTracker().trackAction("interstitial_requested", bundle);
  }

  private void trackInterstitialSuccessfullyLoaded(final BaseActivity activity, final String adMobId) {
    Bundle bundle = new Bundle();
    bundle.putString(EventKeys.PARAM_SPOT_POSITION, getSpotName(adMobId));
    activity.getApp().getTracker().trackAction("interstitial_successfully_loaded", bundle);
  }

  private void trackInterstitialFailedToLoad(
      final BaseActivity activity, final int errorCode, final String adMobId) {
    Bundle bundle = new Bundle();
    bundle.putString(EventKeys.PARAM_INTERSTITIAL_STATUS, getErrorCodeDescription(errorCode));
    bundle.putString(EventKeys.PARAM_SPOT_POSITION, getSpotName(adMobId));
    activity.getApp().getTracker().trackAction("interstitial_failed_to_load", bundle);
  }

  /**
   * Runs after showAd has already removed the dismissed placement, so only other placements still
   * prepared with the same id cause a reload. For example, if placements 2 and 5 share an id and
   * both are prepared, dismissing 2 reloads for 5. The loop stops at the first match because a
   * single load serves every placement with that id.
   */
  private void reloadAdIfRequired(final BaseActivity activity, String adMobId) {
    for (int preparedPlacement : preparedPlacements) {
      final InterstitialPreferences preferences = preferencesByPlacement.get(preparedPlacement);
      if (preferences != null && Objects.equals(preferences.adMobId, adMobId)) {
        loadAd(activity, adMobId);
        break;
      }
    }
  }
  
  public void showAd(final BaseActivity activity, final int interstitialPlacement) {
    Logger.getInstance().logDebug("xzxz", "showInterstitial:" + interstitialPlacement);
    final InterstitialPreferences interstitialPreferences =
        preferencesByPlacement.get(interstitialPlacement);

    // Showing requires a preferences entry; the ad itself is looked up through that entry's
    // adMobId, not through the placement.
    if (interstitialPreferences == null
        || interstitialPreferences.spotPlacement != interstitialPlacement) {
      Logger.getInstance().logDebug("xzxz", "interstitialPreferences: " + interstitialPreferences);
      if (interstitialPreferences != null)
        Logger.getInstance()
            .logDebug(
                "xzxz", "interstitialPreferences.spotPlacement: "
                    + interstitialPreferences.spotPlacement);
      Logger.getInstance().logDebug("xzxz", "interstitialPlacement: " + interstitialPlacement);
      Logger.getInstance()
          .logDebug(
              "xzxz",
              "interstitialPreferences == null || interstitialPreferences.spotPlacement != interstitialPlacement");
      return;
    }

    // Removing the ad before showing it means each loaded ad is shown once, and isPrepared turns
    // false until a new load completes.
    final InterstitialAd interstitialAd = loadedAdsByUnitId.remove(interstitialPreferences.adMobId);
    if (interstitialAd != null) {
      Logger.getInstance().logDebug("xzxz", "interstitialAd: " + interstitialAd.getAdUnitId());
      interstitialAd.setFullScreenContentCallback(
          new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
              // Unmarking must happen before reloadAdIfRequired, or the dismissed placement itself
              // would always trigger a reload.
              preparedPlacements.remove(interstitialPlacement);
              activity.getApp().getPlayerController().sendMessage(new InterstitialShown(interstitialPlacement));
              final float rnd = new Random().nextFloat();
              // Same draw as the prepare step: a dialogInfoFrequency of 0.25 offers the remove-ads
              // dialog after about a quarter of dismissals.
              if (interstitialPreferences.dialogInfoFrequency > rnd) {
                activity.showDialog(
                    activity.getApp().getDialogBuilder().buildRemoveAdsDialog(activity));
              }
              reloadAdIfRequired(activity, interstitialPreferences.adMobId);
            }
          });
      interstitialAd.show(activity);
    } else {
      // No ad is cached, either because none was loaded or because it is still loading, so nothing
      // is shown and no callback fires.
      Logger.getInstance().logDebug("xzxz", "interstitialAd IS null");
    }
  }

  /**
   * True only when the placement has preferences, passed prepareAdForPlacement, and its unit's ad
   * has arrived; a pending load (null value) counts as not prepared.
   */
  public boolean isPrepared(final int interstitialPlacement) {
    final InterstitialPreferences preferences = preferencesByPlacement.get(interstitialPlacement);
    return preferences != null
        && preparedPlacements.contains(interstitialPlacement)
        && loadedAdsByUnitId.get(preferences.adMobId) != null;
  }

  /**
   * Maps the known unit ids to spot numbers 1, 2, 3 and 5 for tracking; any other id, including
   * one with a '#' suffix, falls to spot -1.
   */
  private String getSpotName(final String adUnitId) {
    switch (adUnitId) {
      case AFTER_DAILY_REWARD_INTERSTITIAL_ID:
        return SpotBuilder.getSpotName(1);

      case LOGIN_INTERSTITIAL_ADMOB_ID:
        return SpotBuilder.getSpotName(3);

      case BACK_TO_LOBBY_INTERSTITIAL_ID:
        return SpotBuilder.getSpotName(2);

      case LEAGUE_ROOM_INTERSTITIAL_ID:
        return SpotBuilder.getSpotName(5);

      default:
        return SpotBuilder.getSpotName(-1);
    }
  }

  private String getErrorCodeDescription(final int errorCode) {
    switch (errorCode) {
      case ERROR_CODE_INTERNAL_ERROR:
        return "InternalError";
      case ERROR_CODE_INVALID_REQUEST:
        return "InvalidRequest";
      case ERROR_CODE_NETWORK_ERROR:
        return "NetworkError";
      case ERROR_CODE_NO_FILL:
        return "NoFill";
    }
    // Codes outside 0 to 3 are reported as unknown rather than failing.
    return "UnknownError";
  }
}
