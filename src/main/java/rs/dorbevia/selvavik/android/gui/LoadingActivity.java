/*
 * Runs the app's launch and sign-in screen. onCreate wires the views and login buttons, settles
 * the client country code and ad/tracking consent, and registers a message handler. The first
 * onResume then does one of two things. It either shows the login options straight away after a
 * logout, or fetches the remote start-up config and plays the splash animation before consent and
 * auto-login. Three visibility states (loading, options, none) are switched by the login flows and
 * by the connection callbacks. Authentication success opens the lobby after a delay, passing on
 * any deep-link data from the launch intent.
 */
package rs.dorbevia.selvavik.android.gui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.ads.InterstitialBuilder;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.SequenceAnimator;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.JsonUtil;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.communication.message.SignInCompleted;
import rs.selvavik.player.message.AdsPreferences;

public class LoadingActivity extends BaseActivity {
    /**
     * Request code handed to the Google Play services error dialog in loginUsingGoogle.
     */
    public static final int RC_SIGN_IN = 9001;

    private RelativeLayout fbLoginBtn;
    private RelativeLayout googleLoginBtn;
    private RelativeLayout thirdLoginBtn;
    private FontTextView thirdLoginLabel;
    private RelativeLayout dorbeviaContainer;
    private ImageView dorbeviaBlueLight;
    private RelativeLayout loadingContainer;
    private ProgressBar loadingProgressBar;
    private RelativeLayout loadingProgressContainer;
    private FontTextView loadingProgressText;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * Extras of the launching intent, null when it had none; passed to the login manager and read
     * for the logout, guest-conversion and deep-link flags.
     */
    private Bundle saved;
    /**
     * Set when a Google login starts and cleared only when Play services is unusable; onPause
     * reads it.
     */
    private boolean loginInProgress = false;
    /**
     * Despite the name, becomes true after the first onResume so that the start-up flow runs once
     * per activity instance.
     */
    private boolean firstStart;
    private UserPreferences userPreferences;
    private Properties properties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading_activity);

        loadingContainer = (RelativeLayout) findViewById(R.id.loading_container);
        setRootViewGroup(loadingContainer);
        // Runs after setRootViewGroup so the app is told about this activity once its root view is
        // known.
        getApp().onLoadingDone(this);

        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        saved = getIntent().getExtras();

        loadingProgressText = (FontTextView) findViewById(R.id.loading_progress_text);

        fbLoginBtn = (RelativeLayout) findViewById(R.id.login_facebook_btn);
        fbLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();
                loginUsingFacebook();
            }
        });

        googleLoginBtn = (RelativeLayout) findViewById(R.id.login_google_btn);
        googleLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();
                loginUsingGoogle();
            }
        });

        thirdLoginBtn = (RelativeLayout) findViewById(R.id.third_login_btn);
        thirdLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPreferences.isSelvavikLoginEnabled()) {
                    getApp().getSoundManager().playClick();
                    getApp().getLoginManager().loginAsSelvavik(LoadingActivity.this);
                } else {
                    // Only the guest path switches to the loading state here; the selvavik login
                    // call is left to show its own UI.
                    showLoading();
                    getApp().getSoundManager().playClick();
                    getApp().getLoginManager().logginAsGuest(LoadingActivity.this);
                }
            }
        });

        dorbeviaContainer = (RelativeLayout) findViewById(R.id.dorbevia_container);
        dorbeviaBlueLight = (ImageView) findViewById(R.id.blue_light);
        // The light's drawable must be a GradientDrawable, or the cast fails; its radius comes
        // from a dimension resource so it scales with screen density.
        GradientDrawable dorbeviaGradientDrawable = (GradientDrawable) dorbeviaBlueLight.getDrawable();
        Resources resources = getResources();
        dorbeviaGradientDrawable.setGradientRadius(resources.getDimension(R.dimen.dorbevia_light_radius));

        // The wheel is built in code and only attached to its container in the layout listener
        // below, so showLoading and showOptions can toggle it before it is on screen.
        loadingProgressBar = new ProgressBar(this);
        loadingProgressBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        loadingProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_wheel));
        loadingProgressBar.setVisibility(View.INVISIBLE);

        ((FontTextView) findViewById(R.id.policy)).setMovementMethod(LinkMovementMethod.getInstance());
        ((FontTextView) findViewById(R.id.services)).setMovementMethod(LinkMovementMethod.getInstance());

        loadingProgressContainer = (RelativeLayout) findViewById(R.id.loading_progress_container);
        // Runs after the first layout pass, when real sizes are known, and removes itself first so
        // it fires once.
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                removeGlobalListener();

                int loadingContainerWidth = loadingContainer.getWidth();
                int loadingContainerHeight = loadingContainer.getHeight();

                getApp().getDimensionManager().calculateAll(LoadingActivity.this, loadingContainerWidth, loadingContainerHeight);

                // Makes the progress container square by giving it the same width as its laid-out
                // height, e.g. a 120px-tall container becomes 120px wide.
                int w = loadingProgressContainer.getHeight();
                ViewGroup.LayoutParams params = loadingProgressContainer.getLayoutParams();
                params.width = w;

                loadingProgressContainer.addView(loadingProgressBar);
            }
        };
        loadingProgressContainer.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        // Reset here so that the next onResume runs the start-up flow.
        firstStart = false;

        userPreferences = getApp().getUserPreferences();
        properties = getApp().getProperties();

        thirdLoginLabel = (FontTextView) findViewById(R.id.third_login_label);
        // Set once now from the stored flag; it is set again after the splash because loadInitLink
        // may change that flag.
        thirdLoginLabel.setText(userPreferences.isSelvavikLoginEnabled() ? R.string.log_in_using_selvavik : R.string.log_in_using_guest);

        // Runs before the rest of setup. On the IP lookup path, both lookup requests run in the
        // background and onCreate does not wait for them.
        loadClientCountryCode();

        // Needs userPreferences, which is assigned above.
        initSDKs();

        buildMessageHandlers();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (firstStart) {
            return;
        }
        firstStart = true;

        // After a logout the splash and remote config are skipped and the options are shown at
        // once.
        if (saved != null && saved.getBoolean("logout")) {
            dorbeviaContainer.setVisibility(View.INVISIBLE);
            showOptions();
            checkGuestConversion();
        } else {
            // If the config fetch fails, this callback never runs: loadInitLink shows the options
            // instead, and neither the consent step nor auto-login happens.
            loadInitLink(() -> {
                // Shrinks the light to 75% about its centre over 1500 ms, then reverses once, for
                // 3000 ms in total before the 400 ms fade of the container.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.75f, 1f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(1500);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setRepeatCount(1);

                SequenceAnimator sequenceAnimator = new SequenceAnimator();
                sequenceAnimator.addAnimator(new ViewAnimator(dorbeviaBlueLight, scaleAnimation, false));
                sequenceAnimator.addAnimator(new ViewAnimator(dorbeviaContainer, new AlphaAnimation(1.0f, 0.0f), 400, false));
                sequenceAnimator.addAnimationListener(new EndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dorbeviaContainer.setVisibility(View.INVISIBLE);
                        // Refreshed because the config just loaded may have toggled the selvavik
                        // login flag.
                        thirdLoginLabel.setText(userPreferences.isSelvavikLoginEnabled() ? R.string.log_in_using_selvavik : R.string.log_in_using_guest);
                        // Consent handling comes before startLogging, so auto-login waits until
                        // the user has dealt with consent.
                        getApp().getConsentManager().handleUserConsent(LoadingActivity.this,
                                () -> startLogging());
                    }
                });
                sequenceAnimator.play();
            });
        }
    }

    /**
     * Fetches the start-up config only when the property global.uselink allows it, and calls
     * onLinkLoaded on the main thread.
     */
    private void loadInitLink(OnLinkLoaded onLinkLoaded) {
        // A missing property counts as "true"; Boolean.valueOf gives true only for "true" in any
        // letter case, so any other value skips the fetch and calls back at once, on the calling
        // thread.
        if (!Boolean.valueOf(properties.getProperty("global.uselink", "true"))) {
            onLinkLoaded.onLoaded();
            return;
        }

        // A new single-thread executor per call keeps the network request off the main thread; the
        // Handler brings results back to it for view work.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            try {
                JSONObject json = JsonUtil.getJson(properties.getProperty("global.server"));

                // A null response is thrown as a NullPointerException so that it takes the same
                // failure path as I/O or parsing errors.
                if (json == null) {
                    throw new NullPointerException();
                }

                // A missing or wrongly typed key throws JSONException, so settings stored before
                // that key stay saved while the callback is skipped.
                userPreferences.setMaintaining(json.getString("message"), json.getBoolean("maintaining"));
                userPreferences.setGDPRParams(json.getString("gdpr_eu"), json.getString("gdpr_rs"));
                userPreferences.setSelvavikLoginEnabled(json.getBoolean("selvavik_login_enabled"));

                handler.post(() -> {
                    onLinkLoaded.onLoaded();
                });
            }
            catch (IOException | JSONException | NullPointerException e) {
                handler.post(() -> {
                    dorbeviaContainer.setVisibility(View.INVISIBLE);
                    showOptions();
                });
            }
        });
    }

    /**
     * Callback run once the start-up config step is finished, whether it was fetched or skipped.
     */
    public interface OnLinkLoaded {
        void onLoaded();
    }

    /**
     * Only called from the logout branch of onResume, where saved is known to be non-null; login
     * types other than 0 and 2 do nothing.
     */
    private void checkGuestConversion() {
        if (saved.getBoolean("convertGuest")) {
            int loginType = saved.getInt("loginType");

            // 0 is a Facebook login, 2 a Google login
            if (loginType == 0) {
                loginUsingFacebook();
            }
            else if (loginType == 2) {
                loginUsingGoogle();
            }
        }
    }

    /**
     * Shows the loading state before handing the launch extras to the login manager.
     */
    private void loginUsingFacebook() {
        showLoading();
        getApp().getLoginManager().logginAsFacebook(LoadingActivity.this, saved);
    }

    private void loginUsingGoogle() {
        showLoading();
        // Set before Play services is checked, so onPause sees it even while the error dialog is
        // up.
        loginInProgress = true;
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS) {
            getApp().getLoginManager().loginAsGoogle(LoadingActivity.this, saved);
            return;
        } else if (result == ConnectionResult.SERVICE_MISSING
                || result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || result == ConnectionResult.SERVICE_DISABLED) {
            // For states the user can resolve, the Play services dialog is shown and the screen
            // stays in the loading state with loginInProgress still true.
            GoogleApiAvailability.getInstance().getErrorDialog(this, 2, RC_SIGN_IN).show();
        } else {
            // Any other result cannot be resolved here: the user gets a toast and the options come
            // back.
            showToast(R.string.unable_to_login_using_google, Toast.LENGTH_SHORT);
            loginInProgress = false;
            showOptions();
            return;
        }
    }

    /**
     * tryAutoLogin reports whether a stored login was started; if not, the user must pick a login
     * option.
     */
    private void startLogging() {
        if (!getApp().getLoginManager().tryAutoLogin(this, saved)) {
            showOptions();
        } else {
            showLoading();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * showLoading, showOptions and showNone are the three screen states: the buttons and terms,
     * the wheel and its text, or neither.
     */
    public void showLoading() {
        thirdLoginBtn.setVisibility(View.INVISIBLE);
        fbLoginBtn.setVisibility(View.INVISIBLE);
        googleLoginBtn.setVisibility(View.INVISIBLE);
        findViewById(R.id.terms).setVisibility(View.INVISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingProgressText.setVisibility(View.VISIBLE);
    }

    public void showOptions() {
        thirdLoginBtn.setVisibility(View.VISIBLE);
        fbLoginBtn.setVisibility(View.VISIBLE);
        googleLoginBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.terms).setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.INVISIBLE);
        loadingProgressText.setVisibility(View.INVISIBLE);
    }

    public void showNone() {
        thirdLoginBtn.setVisibility(View.INVISIBLE);
        fbLoginBtn.setVisibility(View.INVISIBLE);
        googleLoginBtn.setVisibility(View.INVISIBLE);
        findViewById(R.id.terms).setVisibility(View.INVISIBLE);
        loadingProgressBar.setVisibility(View.INVISIBLE);
        loadingProgressText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The base class handles the back press first, and the whole app is then exited rather
        // than just this screen.
        super.onBackPressed();
        exitApplication();
    }

    @Override
    public void onAuthenticationDone() {
        super.onAuthenticationDone();

        // The lobby opens 3500 ms after authentication, on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("intro_music", true);
                bundle.putBoolean("from_loading", true);

                // Deep-link data is only read when the intent also carried extras.
                if (saved != null && getIntent().getData() != null) {
                    String referralUrl = getIntent().getData().toString();

                    try {
                        // The text after the first "#id" becomes the friend invite, e.g.
                        // "...#id4821" gives "4821". A URL that ends in "#id" splits to one
                        // element, so index 1 throws, which is caught and logged.
                        if (referralUrl.contains("#id")) {
                            String numberStr = referralUrl.split("#id")[1];

                            bundle.putString("friend_invite", numberStr);
                        } else if (referralUrl.contains("openapp")) {
                            // Only the query string is appended to a fixed base URL, which gives
                            // Uri a whole URL to parse the utm_source and utm_medium parameters
                            // from.
                            Uri uri = Uri.parse("https://dummy.com/" + getIntent().getData().getQuery());

                            getApp().getTracker().trackProperty("source", uri.getQueryParameter("utm_source"));
                            getApp().getTracker().trackProperty("medium", uri.getQueryParameter("utm_medium"));

                            Bundle trackingBundle = new Bundle();
                            trackingBundle.putString("utmSource", uri.getQueryParameter("utm_source"));
                            trackingBundle.putString("utmMedium", uri.getQueryParameter("utm_medium"));
                            getApp().getTracker().trackAction("deep_link_opened", trackingBundle);

                            getApp().getUserPreferences().setUtmSourceAndMedimu(uri.getQueryParameter("utm_source"), uri.getQueryParameter("utm_medium"));

                            Logger.getInstance().logDebug("DeepLinkReferrer", "referral received: " + uri.getQuery());
                        }
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        Log.e("error", "Parsing went wrong");
                    }
                }

                Intent intent = new Intent(LoadingActivity.this, LobbyActivity.class);
                intent.putExtras(bundle);
                startActivityWithNoTransition(intent);
            }
        }, 3500);
    }

    /**
     * Hides every control before the base class handles the failure.
     */
    @Override
    public void onInitConnectionFail(int cause) {
        showNone();
        super.onInitConnectionFail(cause);
    }

    @Override
    public void onRefusedConnection(SignInCompleted message) {
        showNone();

        final String storeUrl = message.storeUrl;

        // Three refusal cases follow: an outdated client, a reactivation offer, and any other
        // status.
        if (message.status == SignInCompleted.UnsupportedClientVersion) {
            View.OnClickListener onConfirm = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getApp().getSoundManager().playClick();

                    // Opens the server-supplied store URL when there is one, otherwise the market
                    // URI for this package, then closes this screen.
                    String link = getResources().getString(R.string.market_uri) + getPackageName();
                    if (storeUrl != null) {
                        link = storeUrl;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(i);
                    finish();
                }
            };
            showDialogPriemptive(getApp().getDialogBuilder()
                    .buildUnsupportedClientVersion(this, onConfirm));
        } else if (message.status == SignInCompleted.ReactivationOffer) {
            // The offer is only accepted for the account that is logging in; for any other account
            // the stored login type and server address are cleared and a plain refusal dialog is
            // shown.
            if (!message.externalId.equals(getApp().getLoginManager().getLoginMessage().externalId)) {
                getApp().getUserPreferences().setActiveLoginType(UserPreferences.TypeNoLoogin);
                getApp().getUserPreferences().resetServerIpAndPort();
                showDialogPriemptive(getApp().getDialogBuilder()
                        .buildServerRefusedConnection(this, message.status));
            } else {
                // Stays true while the offer dialog is open; both the confirm and close paths
                // clear it.
                getApp().getUserPreferences().setReactivationInProgress(true);

                showNone();

                View.OnClickListener onConfirm = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getApp().getSoundManager().playClick();

                        getApp().getLoginManager().loginAsReactivation();
                        LoadingActivity.this.closeActiveDialogIfShown();
                        LoadingActivity.this.showLoading();
                        getApp().getUserPreferences().setReactivationInProgress(false);

                        getApp().getTracker().trackAction("account_reactivated");
                    }
                };

                DialogBasic.OnClosedCallback onClose = new DialogBasic.OnClosedCallback() {
                    @Override
                    public void onClosed() {
                        LoadingActivity.this.showOptions();
                        getApp().getUserPreferences().setReactivationInProgress(false);
                    }
                };
                showDialogPriemptive(getApp().getDialogBuilder()
                        .buildReactivationOfferDialog(this, message.description, onConfirm, onClose));
            }
        } else {
            // Clears the saved login type and server address so that the next start does not
            // auto-login to the same place; the dialog button also logs out the account and brings
            // back the options.
            getApp().getUserPreferences().setActiveLoginType(UserPreferences.TypeNoLoogin);
            getApp().getUserPreferences().resetServerIpAndPort();
            showDialogPriemptive(getApp().getDialogBuilder()
                    .buildServerRefusedConnection(this, message.status, message.description, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LoadingActivity.this.closeActiveDialogIfShown();
                            getApp().getSoundManager().playClick();
                            getApp().getLoginManager().logoutCurrentAccount();
                            LoadingActivity.this.showOptions();
                        }
                    }));
        }
    }

    /**
     * Fetches the observer again rather than keeping the old one; a dead ViewTreeObserver throws
     * on use, hence the isAlive check.
     */
    public void removeGlobalListener() {
        ViewTreeObserver vto = loadingProgressContainer.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While a Google login is underway, any pause clears the inherited forceRestart flag.
        if (loginInProgress) {
            forceRestart = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // fbService is inherited and may never have been set up.
        if (fbService != null) {
            fbService.clearCallbacks();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The player controller may not exist yet; when it does, this activity stops getting its
        // callbacks once it is no longer visible.
        PlayerController playerController = getApp().getPlayerController();
        if (playerController != null) {
            playerController.unregisterListener(this);
        }
    }

    @Override
    public void onConnectionBrake() {

    }

    private void buildMessageHandlers() {
        // Once the ads preferences arrive, interstitials are prepared for placements 1 and 3.
        registerHandler(AdsPreferences.class, new MessageHandler<AdsPreferences>() {
            @Override
            public void onMessage(AdsPreferences message) {
                Logger.getInstance().logDebug("xxx", "ads preferences received");

                InterstitialBuilder.getInstance().prepareAdForPlacement(LoadingActivity.this, 1);
                InterstitialBuilder.getInstance().prepareAdForPlacement(LoadingActivity.this, 3);
            }
        });
    }

    /**
     * Fills in the client country code only when none is stored. The SIM country comes first; if
     * that is empty, two IP lookup services are asked in the background.
     */
    private void loadClientCountryCode() {
        String countryCode = userPreferences.getClientCountryCode();

        if (countryCode == null || countryCode.trim().isEmpty()) {
            // getCountryCodeFromNetwork returns an empty string on failure, so the emptiness check
            // below covers both null and failure.
            countryCode = getCountryCodeFromNetwork();

            if (countryCode == null || countryCode.trim().isEmpty()) {
                try {
                    new AsyncTask<String, Void, Void>() {
                        @Override
                        protected Void doInBackground(String... strings) {
                            try {
                                // Both requests run one after the other before either result is
                                // read, so the second is made even when the first already has a
                                // code.
                                JSONObject[] jsons = {
                                        JsonUtil.getJson("http://ip-api.com/json"),
                                        JsonUtil.getJson("http://extreme-ip-lookup.com/json")
                                };

                                String cc = null, ip = null;
                                for (int i = 0; i < jsons.length; i++) {
                                    JSONObject json = jsons[i];
                                    if (json != null) {
                                        // A response without "countryCode" or "query" throws
                                        // JSONException, which ends the whole attempt in the outer
                                        // catch without trying the other response.
                                        cc = json.getString("countryCode");
                                        ip = json.getString("query");

                                        // Stops at the first non-empty code. If the first response
                                        // has an empty code, the second one overwrites both
                                        // values.
                                        if (cc != null && !cc.isEmpty())
                                            break;
                                    }
                                }

                                // When neither service answered, cc is still null and becomes "",
                                // so nothing is stored.
                                if (cc != null)
                                    cc = cc.trim();
                                else
                                    cc = "";

                                if (!cc.equals("")) {
                                    // The IP stored is the one from the same response that gave
                                    // the country code.
                                    userPreferences.setCountryCodeAndIp(cc, ip);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return null;
                        }
                    }.execute("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The SIM country is stored without the IP, through a different setter from the
                // lookup path.
                userPreferences.setClientCountryCode(countryCode);
            }
        }
    }

    /**
     * Reads the SIM's country as TelephonyManager reports it; any exception, for example a missing
     * telephony service, leaves the empty default.
     */
    private String getCountryCodeFromNetwork() {
        String cc = "";
        TelephonyManager tm;
        try {
            tm = (TelephonyManager) getApp().getSystemService(Context.TELEPHONY_SERVICE);
            cc = tm.getSimCountryIso();
            Log.w("MCC", cc);
        } catch (Exception e) {
        }
        return cc;
    }

    private void initSDKs() {
        // Sets ads and tracking from the stored consent. With no consent both are off, with
        // automatic consent both are on, and with explicit consent each follows its own user
        // setting. Any other value changes nothing.
        if (getApp().getUserPreferences().getConsent() == UserPreferences.ConsentNotSet) {
            getApp().updateAdsSdks(false);
            getApp().updateTracking(false);
        } else if (getApp().getUserPreferences().getConsent() == UserPreferences.ConsentAutoObtained) {
            getApp().updateAdsSdks(true);
            getApp().updateTracking(true);
        } else if (getApp().getUserPreferences().getConsent() == UserPreferences.ConsentObtained) {
            getApp().updateAdsSdks(userPreferences.getPersonalizedAds() == UserPreferences.PersonalizedAdsOn);
            getApp().updateTracking(userPreferences.getGameplayAnalysis() == UserPreferences.GameplayAnalysisOn);
        }
    }
}
