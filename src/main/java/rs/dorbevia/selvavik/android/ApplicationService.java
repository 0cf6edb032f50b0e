package rs.dorbevia.selvavik.android;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.ads.metadata.MetaData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Timer;

import rs.dorbevia.selvavik.android.analytics.CompositeEventTracker;
import rs.dorbevia.selvavik.android.analytics.EventTrackerIF;
import rs.dorbevia.selvavik.android.analytics.FBEventTracker;
import rs.dorbevia.selvavik.android.analytics.FirebaseEventTracker;
import rs.dorbevia.selvavik.android.analytics.InstallReferrer;
import rs.dorbevia.selvavik.android.analytics.LocalEvenTracker;
import rs.dorbevia.selvavik.android.communication.Controller;
import rs.dorbevia.selvavik.android.communication.SocketAdapter;
import rs.dorbevia.selvavik.android.facebook.ImageManager;
import rs.dorbevia.selvavik.android.gui.LoadingActivity;
import rs.dorbevia.selvavik.android.gui.animation.AnimationCreator;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBuilder;
import rs.dorbevia.selvavik.android.gui.games.GameController;
import rs.dorbevia.selvavik.android.gui.games.association.AssociationController;
import rs.dorbevia.selvavik.android.gui.games.combinations.CombinationsController;
import rs.dorbevia.selvavik.android.gui.games.matching.MatchingController;
import rs.dorbevia.selvavik.android.gui.games.mynumber.MyNumberController;
import rs.dorbevia.selvavik.android.gui.games.pairs.PairsController;
import rs.dorbevia.selvavik.android.gui.games.puzzle.PuzzleController;
import rs.dorbevia.selvavik.android.gui.games.quiz.QuizController;
import rs.dorbevia.selvavik.android.payment.DummyPayment;
import rs.dorbevia.selvavik.android.payment.GooglePayment;
import rs.dorbevia.selvavik.android.payment.HuaweiPayment;
import rs.dorbevia.selvavik.android.payment.Payment;
import rs.dorbevia.selvavik.android.util.LocaleManager;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.communication.message.ReadyEvent;
import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.communication.message.StartControllerEvent;
import rs.selvavik.communication.message.StopControllerEvent;

public class ApplicationService extends Application{
	
	private SocketAdapter commAdapter;
	private MessageTransaporter messageTransaporter;
	private ImageManager imageManager;
	private SessionUser sessionUser;
	private SoundManager soundManager;
	private DialogBuilder dialogBuilider;
	private PlayerController playerController;
	private FriendsManager friendsManager;

	private HashMap<String,Controller> controllers = new HashMap<>();
	private LoginManager loginManager;
	private UserPreferences userPreferences;
	private Properties properties;
	private Typeface defaultFont;
	private AnimationCreator animationBuilder;
	private GameController currentGameController; 
	private LoadingActivity loadingActivity;
	private DimensionManager dimensionManager;
	private boolean isEventBulkProcessing = false;
	private boolean isInitialized = false;
	private Timer globalTimer ;	
	private EventTrackerIF tracker;
	private ConsentManager consentManager;
	private Payment payment;

	@Override
	public void onCreate() {
		super.onCreate();

		// Properties load first because the locale, payment choice and public key all read them.
		// If the file is missing, startup stops with an exception.
		try {
			AssetManager assetManager = getResources().getAssets();
			InputStream inputStream = assetManager.open("global.properties");
			properties = new Properties();
			properties.load(inputStream);
		} catch (IOException e) {
			throw new RuntimeException("Failed to open microlog property file");
		}

		// The app always uses the light theme, whatever the system setting.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		
		defaultFont = Typeface.createFromAsset(getAssets(), "fonts/JandaManateeSolid_5.ttf");
		// The static default font is set before any AnimationCreator is built.
		AnimationCreator.DefaultFont = defaultFont;
		
		// The locale defaults to "sr" when global.locale is absent.
		LocaleManager.loadLocal(properties.getProperty("global.locale", "sr"));

		// The app id and client token are set before sdkInitialize.
		FacebookSdk.setApplicationId(getResources().getString(R.string.facebook_app_id));
		FacebookSdk.setClientToken(getResources().getString(R.string.fb_client_token));
		FacebookSdk.setAutoInitEnabled(true);
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
		
		commAdapter = new SocketAdapter();
		// The adapter and transporter hold references to each other, so both are wired before use.
		messageTransaporter = new MessageTransaporter(commAdapter, this);
		commAdapter.setMessageTransaporter(messageTransaporter);
		imageManager = new ImageManager(getResources());
			
		sessionUser = new SessionUser();
		soundManager = new SoundManager(getApplicationContext());
		userPreferences = new UserPreferences(this);
		loginManager = new LoginManager(this);
		dialogBuilider = new DialogBuilder(getResources());
		dimensionManager = new DimensionManager();
		friendsManager = new FriendsManager();
		consentManager = new ConsentManager();
		InstallReferrer installReferrer = new InstallReferrer();
		// This is a non-daemon timer, shared with animation code through getGlobalTimer.
		globalTimer = new Timer("global-timer", false); 
		animationBuilder = new AnimationCreator(getResources(), soundManager, globalTimer);		
		CompositeEventTracker eventTracker = new CompositeEventTracker();
		eventTracker.addTracker(new FBEventTracker(this));
		eventTracker.addTracker(new FirebaseEventTracker(this));
		eventTracker.addTracker(new LocalEvenTracker());
		

		tracker = eventTracker;
		
		// The deferred callback reports through tracker, which is assigned just above.
		setUpFacebookReferralTrackingHandler();
		
		// Google billing needs Play Services and a non-AppGallery build. Huawei billing needs HMS
		// and an AppGallery build. Anything else gets DummyPayment, so payment is never null after
		// onCreate.
		if(isGmsAvailable() && !isAppGalleryVersion()){
			payment = new GooglePayment(this);
		} else if(isHmsAvailable() && isAppGalleryVersion()) {
			payment = new HuaweiPayment(this);
		} else {
			payment = new DummyPayment(this);
		}
		
		payment.connect();
		
		installReferrer.fetchInstallReferrer(this);

	}
	
	
	/**
	 * MultiDex is installed right after super so classes in secondary dex files load before
	 * onCreate.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
	
	public void onLoadingDone(LoadingActivity loadingActivity){
		this.loadingActivity = loadingActivity;
	}
	
	public PlayerController getPlayerController(){
		return playerController;
	}


	public GameController getCurrentGameController(){
		return currentGameController;
	}

	public void createController(StartControllerEvent startControllerEvent) {
		if ("PlayerController".equals(startControllerEvent.getControllerName())) {
			sessionUser.setId(startControllerEvent.playerId);
			// Timers of a replaced player controller are cancelled so they cannot fire after it is
			// replaced.
			if(playerController != null){
				playerController.cancelTimers();
			}
			playerController = new PlayerController(startControllerEvent.getControllerId(), this);
			playerController.setMessageTransporter(messageTransaporter);

			controllers.put(playerController.getId(), playerController);
			// restartApplication ends the process, so the lines below run only when a loading
			// screen is set.
			if(loadingActivity == null){
				// no loading screen to report to, start over
				restartApplication(null);
			}
			playerController.registerListener(loadingActivity);
			playerController.sendMessage(new ReadyEvent());
			return;
		} else if ("PuzzleController".equals(startControllerEvent.getControllerName())) {
			currentGameController = new PuzzleController(startControllerEvent.getControllerId(),
					startControllerEvent.firstPlaying);
		} else if ("MyNumberController".equals(startControllerEvent.getControllerName())) {
			currentGameController = new MyNumberController(startControllerEvent.getControllerId(),
					startControllerEvent.firstPlaying);
		} else if ("CombinationsController".equals(startControllerEvent.getControllerName())) {
			currentGameController = new CombinationsController(startControllerEvent.getControllerId(),
					startControllerEvent.firstPlaying);
		} else if ("QuizController".equals(startControllerEvent.getControllerName())) {
			currentGameController = new QuizController(startControllerEvent.getControllerId(),
					startControllerEvent.firstPlaying);
		} else if ("MatchingController".equals(startControllerEvent.getControllerName())) {
			currentGameController = new MatchingController(startControllerEvent.getControllerId(),
					startControllerEvent.firstPlaying);
		} else if ("AssociationController".equals(startControllerEvent.getControllerName())) {
			currentGameController = new AssociationController(startControllerEvent.getControllerId(),
					startControllerEvent.firstPlaying);
		} else if ("PairsController".equals(startControllerEvent.getControllerName())) {
			currentGameController = new PairsController(startControllerEvent.getControllerId(),
					startControllerEvent.firstPlaying);
		}
		if (currentGameController != null) {
			currentGameController.setMessageTransporter(messageTransaporter);
			currentGameController.setApplicationService(this);

			controllers.put(currentGameController.getId(), currentGameController);
			// The start event also reaches the player controller here. pushMessageToController
			// then delivers it again to the new game controller under its own id.
			playerController.pushEvent(startControllerEvent);
		}
	} 	
	


	public void setInitialized(){
		isInitialized = true;
	}
	
	/**
	 * The flag alone is not enough. Player info, an open connection and session user info must
	 * also be present.
	 */
	public boolean isInitialized(){
		return (isInitialized && playerController != null && playerController.getPlayerInfo() != null && !commAdapter.isDisconnected()	&& getSessionUser() != null && getSessionUser().getInfo() != null);
	}
	
	public boolean isEventBulkProcessing(){
		return isEventBulkProcessing;
	}
	
	public void setEventBulkProcessing(boolean isEventBulkProcessing){
		this.isEventBulkProcessing = isEventBulkProcessing;
	}


	public Typeface getDefaultFont(){
		return defaultFont;
	}
	
	public SocketAdapter getSocketAdapter() {
		return commAdapter;
	}
	
	public MessageTransaporter getMessageTransporter(){
		return messageTransaporter;
	}
	
	public LoginManager getLoginManager(){
		return loginManager;
	}

	
	public SessionUser getSessionUser(){
		return sessionUser;
	}
	
	public ImageManager getImageManager(){
		return imageManager;
	}
	
	public Properties getProperties() {
		return properties;
	}
	
	public UserPreferences getUserPreferences(){
		return userPreferences;
	}
	
	public DialogBuilder getDialogBuilder(){
		return dialogBuilider;
	}

	public AnimationCreator getAnimationBuilder(){
		return animationBuilder;
	}
	
	public SoundManager getSoundManager(){
		return soundManager;
	}
	
	public DimensionManager getDimensionManager(){
		return dimensionManager;
	}
	
	public FriendsManager getFriendsManager(){
		return friendsManager;
	}

	public ConsentManager getConsentManager(){
		return consentManager;
	}
	
	public Timer getGlobalTimer(){
		return globalTimer;
	}

	public EventTrackerIF getTracker(){
		return tracker;
	}

	public Payment getPayment(){
		return payment;
	}


	/**
	 * Every controller except the player controller is dropped.
	 */
	public void clarAllGameControllers(){
		controllers.clear();
		controllers.put(playerController.getId(), playerController);
	}

	public boolean isSimAvailable(){
		TelephonyManager telephone = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return (telephone.getSimState() != TelephonyManager.SIM_STATE_ABSENT);
	}

	/**
	 * The map is cleared first, but the playerController field stays set after finalizing.
	 */
	public void releaseResources(){
		
		controllers.clear();
		
		if(playerController != null){
			playerController.finalizeController();
		}
		
		commAdapter.disconnect();
		imageManager.reset();
		sessionUser.reset();
	}
	
	
	/**
	 * This schedules LoadingActivity about 100 ms ahead, then kills the process, so it never
	 * returns. A null activity is allowed.
	 */
	public void restartApplication(BaseActivity activity){
		int PENDING_INTENT_ID = 123456;
		Intent intent = new Intent(this, LoadingActivity.class);
		// FLAG_CANCEL_CURRENT replaces any pending restart with the same request code.
		// FLAG_IMMUTABLE is required by newer Android versions.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, PENDING_INTENT_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
		if(activity != null){
			activity.finish();
		}
		System.exit(0);
	}

	public void sendSms(String number, String msg){
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits text that is too long for one SMS into parts. No sent or delivery
		// intents are passed, so the outcome is not reported back.
		ArrayList<String> msgs = smsManager.divideMessage(msg);
		smsManager.sendMultipartTextMessage(number, null, msgs, null, null);
		Log.i("Payment", "SMS payment to:" + number + " with message:" + msg);
	}
	
	public void pushMessageToController(ServerEvent event){
		if (event.toString() != null) {
			Log.i("Received:", event.toString());
		}
		
		if(event instanceof StartControllerEvent){
			createController((StartControllerEvent)event);
		}
		
		// The start event is handled first (see above), so the lookup below finds the new
		// controller. Events with an unknown controller id fall back to the player controller.
		if(controllers.get(event.getControllerId()) != null){
			controllers.get(event.getControllerId()).pushEvent(event);
		} else if (playerController != null) {//we will get server generated messages here
			playerController.pushEvent(event);
		}
		
		// A stopping controller receives its StopControllerEvent before it is finalized and
		// dropped from the map.
		if(event instanceof StopControllerEvent && controllers.get(event.getControllerId()) != null){
			controllers.get(event.getControllerId()).finalizeController();
			controllers.remove(event.getControllerId());
		}
	}

	public String getMobAdBanerId(){
		return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	}

	public String getPublicKey(){
		return properties.getProperty("global.publicKey");
	}
	
	private void setUpFacebookReferralTrackingHandler() {
        // Tracks the install source passed in a deferred Facebook App Link
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    	if (appLinkData==null || appLinkData.getTargetUri()==null){
                    		Log.i("DEBUG_FACEBOOK_SDK", "AppLinkData is Null");
                    		return;
                    	}
                    	
                    	Log.i("DEBUG_FACEBOOK_SDK", "AppLinkData is " + appLinkData.getArgumentBundle().toString());
                    	
                    	 Uri targetUri = appLinkData.getTargetUri();
                    	 if (targetUri != null) {
                             // The "name" query parameter is reported as the install source.
                             // Nothing is tracked when it is absent.
                             String name = targetUri.getQueryParameter("name");
                             if(name != null){
                            	 tracker.trackInstallSource(ApplicationService.this, name);
                             }
                         } 
                    }
                    
                }
        );
    }

	public boolean isAppGalleryVersion(){
		// Only "true", in any letter case, counts. A missing key means false.
		return Boolean.valueOf(
				properties.getProperty("global.appgallery", "false"));
	}

	public boolean isGmsAvailable(){
		return isGmsAvailable(this);
	}

	public static boolean isGmsAvailable(Context context){
		boolean status = false;

		// A null context, or any result other than SUCCESS, gives false.
		if(context != null) {
			if (GoogleApiAvailability.getInstance()
					.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
				status = true;
			}
		}

		Log.i("Store Service:", "isGmsAvailable: " + status);
		return status;
	}

	public boolean isHmsAvailable(){
		return isHmsAvailable(this);
	}

	public static boolean isHmsAvailable(Context context)	{
		boolean status = false;

		return status;
	}

	/**
	 * The choice is stored first, then the same consent is pushed to each ad SDK.
	 */
	public void updateAdsSdks(boolean isGDPRConsnetGiven){
		int personalizedAds = isGDPRConsnetGiven?UserPreferences.PersonalizedAdsOn:UserPreferences.PersonalizedAdsOff;

		getUserPreferences().setPersonalizedAds(personalizedAds);

		String message = isGDPRConsnetGiven?"Ads sdks enabled":"Ads sdks disabled";

		Logger.getInstance().logDebug("gdpr", message);

		//AppLovin
		AppLovinPrivacySettings.setHasUserConsent(isGDPRConsnetGiven);

		//AdColony SDK
		String consentStr = isGDPRConsnetGiven?"1":"0";
		AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
		appOptions.setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, isGDPRConsnetGiven);
		appOptions.setPrivacyConsentString(AdColonyAppOptions.GDPR, consentStr);

		// Facebook SDK
		boolean isConsentGiven = isGDPRConsnetGiven;
		FacebookSdk.setAutoLogAppEventsEnabled(isConsentGiven);
		FacebookSdk.setAdvertiserIDCollectionEnabled(isConsentGiven);

		// UnityAds
		final MetaData gdprMetaData = new MetaData(this);
		gdprMetaData.set("gdpr.consent", isGDPRConsnetGiven);
		// Unity metadata takes effect only once committed.
		gdprMetaData.commit();
	}

	/**
	 * The preference is stored, then the composite tracker is toggled as a whole.
	 */
	public void updateTracking(boolean isEnabled){
		int gameplayAnalysis = isEnabled?UserPreferences.GameplayAnalysisOn:UserPreferences.GameplayAnalysisOff;

		getUserPreferences().setGameplayAnalysis(gameplayAnalysis);

		String message = isEnabled?"Tracking enabled":"Tracking disabled";

		Logger.getInstance().logDebug("gdpr", message);


		if(isEnabled){
			getTracker().enableTracker();
		} else {
			getTracker().disableTracker();
		}
	}


}
