/*
 * Reads and writes the app's persisted user state in one private SharedPreferences file. This
 * covers login type and stored sign-in data, settings, server address and access key, consent
 * flags, client country, rating and wizard counters, and per-game counts. Each setter opens an
 * editor, writes one or a few keys and saves. Most setters call commit, which writes
 * synchronously, while the Gson-serialized objects and the access key use apply, which writes in
 * the background. Getters return fixed defaults when a key is missing. A few methods work together
 * over shared keys, such as the rating schedule driven by setWin, isTimeForRating and
 * setNewTrigger.
 */
package rs.dorbevia.selvavik.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import rs.dorbevia.selvavik.android.login.GoogleLoginAccount;
import rs.selvavik.player.message.SignIn;

public class UserPreferences {
    /**
     * File name passed to getSharedPreferences; every instance, whatever Context built it, reads
     * and writes the same file.
     */
    public static String PrefferanceName = "UserData";

    /**
     * Values stored by setActiveLoginType; TypeNoLoogin (-1) is also what getActiveLoginType
     * returns when nothing was stored.
     */
    public static int TypeNoLoogin = -1;
    public static int TypeFacebook = 1;
    public static int TypeGoogle = 2;
    public static int TypeSelvavik = 3;
    public static int TypeGuest = 0;
    /**
     * On/off values for the effects and notification settings; both getters default to SettingOn.
     */
    public static int SettingOff = 0;
    public static int SettingOn = 1;
    /**
     * Values for setKeyboardMode; getKeyboardMode defaults to KeyboardModeLong.
     */
    public static int KeyboardModeLong = 0;
    public static int KeyboardModeShort = 1;
    public static final String GdprOff = "off";
    public static final String GdprSingle = "single";
    public static final String GdprMultiple = "multiple";
    public static final String GdprGoogle = "google_cmp";
    /**
     * Consent values; getConsent returns ConsentNotSet (-1) when nothing was stored.
     */
    public static int ConsentNotSet = -1;
    public static int ConsentAutoObtained = 0;
    public static int ConsentObtained = 1;
    /**
     * getPersonalizedAds and getGameplayAnalysis both default to their Off value, 0.
     */
    public static int PersonalizedAdsOff = 0;
    public static int PersonalizedAdsOn = 1;
    public static int GameplayAnalysisOff = 0;
    public static int GameplayAnalysisOn = 1;
    /**
     * Win counts at which isTimeForRating fires, indexed by the stored trigger. The final -1 does
     * not match a count that starts at 0 and rises by one per win, so after three advances no
     * further prompt comes.
     */
    private static int[] winTriggers = new int[]{2, 40, 240, -1};
    /**
     * Number of viewings after which hasSeenWizardFewTimes turns true.
     */
    private static final int TournamentWizardShowingCount = 3;

    /**
     * Key names in the preferences file; renaming one leaves values already saved under the old
     * name unread.
     */
    private static String TypeLogin = "actiive_login_type";
    private static String ReactivationInProgress = "reactivation_in_progress";
    private static String GoogleLastSignIn = "active_google_sign_in_account";
    private static String SettingEffects = "setting_effects";
    private static String SettingNotif = "setting_notif";
    private static String Referral = "referral";
    private static String GuestCode = "guest_code";
    private static String ServerIp = "server_ip";
    private static String ServerPort = "server_port";
    private static String AccessKey = "access_key";
    private static String MaintainingMessage = "maintaining_message";
    private static String IsMaintaining = "is_maintaining";
    private static String ClientCountryCode = "client_country_code";
    private static String ClientIp = "client_ip";
    private static String KeyboardMode = "keyboard_mode";
    private static String GameWinsCount = "game_wins_count";
    private static String Trigger = "trigger_iterator";
    private static String RatingResponse = "rating_response";
    private static String TournamentWizardCounter = "wizard_tournament_counter";
    private static String PuzzleLeftCount = "puzzle_left_count";
    private static String AssociationLeftCount = "association_left_count";
    private static String OpponentPuzzleLeftCount = "opponent_puzzle_left_count";
    private static String OpponentAssociationLeftCount = "opponent_association_left_count";
    private static String LatestInviterId = "latest_inviter_id";

    //Consent params
    private static String GdprEU = "gdpr_eu";
    private static String GdprRS = "gdpr_rs";
    private static String GdprType = "gdpr_type";
    private static String Consent = "consent";
    private static String PersonalizedAds = "personalized_ads";
    private static String GameplayAnalysis = "gameplay_analysis";
    private static String UtmSource = "utm_source";
    private static String UtmMedium = "utm_medium";

    //Selvavik Login
    private static String SelvavikLoginEnabled = "selvavik_login_enabled";
    private static String SelvavikAutoLoginMsg = "selvavik_auto_login_msg";

    private SharedPreferences sharedPreferences;
    private final Gson gson = new Gson();

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    public UserPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PrefferanceName, Context.MODE_PRIVATE);
    }

    public void setSettingsEffects(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SettingEffects, value);
        editor.commit();
    }

    public int getSettingsEffects() {
        return sharedPreferences.getInt(SettingEffects, SettingOn);
    }

    public void setSettingsNotif(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SettingNotif, value);
        editor.commit();
    }

    public int getSettingsNotif() {
        return sharedPreferences.getInt(SettingNotif, SettingOn);
    }

    public void setGuestLoginCredentials(String code)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(GuestCode, code);
        editor.commit();
    }

    public String getGuestLoginCredentials()
    {
        // Returns null when no guest code was saved.
        return sharedPreferences.getString(GuestCode, null);
    }

    public void setSelvavikAutoLoginMsg(SignIn msg){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as JSON so the whole SignIn object fits in one string key.
        editor.putString(SelvavikAutoLoginMsg, gson.toJson(msg));
        editor.apply();
    }

    public SignIn getSelvavikAutoLoginMsg() {
        // Gson returns null for a null string, so this yields null when nothing was saved;
        // otherwise the object is rebuilt from the JSON the setter wrote.
        return gson.fromJson(sharedPreferences.getString(SelvavikAutoLoginMsg, null), SignIn.class);
    }

    public void setActiveLoginType(int value)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(TypeLogin, value);
        editor.commit();
    }

    public void setGoogleLastSignIn(GoogleLoginAccount.GoogleLoginInfo GLAccount){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(GoogleLastSignIn, gson.toJson(GLAccount));
        editor.apply();
    }

    public int getActiveLoginType()
    {
        return sharedPreferences.getInt(TypeLogin, TypeNoLoogin);
    }

    public GoogleLoginAccount.GoogleLoginInfo getGoogleLastSignIn() {
        // Same JSON round trip as the sign-in message; null when no account was saved.
        return gson.fromJson(sharedPreferences.getString(GoogleLastSignIn, null), GoogleLoginAccount.GoogleLoginInfo.class);
    }

    public void setReferral(String referral) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Referral, referral);
        editor.commit();
    }

    /**
     * Both keys go in one commit, so readers see both new values or neither; both getters return
     * null until set.
     */
    public void setUtmSourceAndMedimu(String utmSources, String utmMedium) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UtmSource, utmSources);
        editor.putString(UtmMedium, utmMedium);
        editor.commit();
    }

    public String getUtmSource() {
        return sharedPreferences.getString(UtmSource, null);
    }

    public String getUtmMedium() {
        return sharedPreferences.getString(UtmMedium, null);
    }

    public String getReferral() {
        // Defaults to an empty string, unlike the UTM getters, which default to null.
        return sharedPreferences.getString(Referral, "");
    }

    public void setSelvavikLoginEnabled(boolean enabled){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SelvavikLoginEnabled, enabled);
        editor.commit();
    }

    public boolean isSelvavikLoginEnabled() {
        return sharedPreferences.getBoolean(SelvavikLoginEnabled, false);
    }

    /**
     * Port is kept as a string, like the ip; both getters return null until set.
     */
    public void setIpAndPort(String ip, String port)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ServerIp, ip);
        editor.putString(ServerPort, port);
        editor.commit();
    }

    public void setAccessKey(String accessKey){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(AccessKey, accessKey);
        // apply returns at once and saves in the background, unlike the neighbouring setters,
        // which commit.
        editor.apply();
    }

    /**
     * Message and flag are written in one commit; isMaintianing defaults to false.
     */
    public void setMaintaining(String message, boolean maintaining)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(MaintainingMessage, message);
        editor.putBoolean(IsMaintaining, maintaining);
        editor.commit();
    }

    public boolean isMaintianing()
    {
        return sharedPreferences.getBoolean(IsMaintaining, false);
    }

    public String getMaintainingMessage()
    {
        // Returns a built-in message when none was stored.
        return sharedPreferences.getString(MaintainingMessage, "Server je trenutno nedostupan zbog redovnog odr\u017eavanja. Poku\u0161ajte malo kasnije.");
    }

    public void setGDPRParams(String eu, String rs){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(GdprEU, eu);
        editor.putString(GdprRS, rs);
        editor.commit();
    }

    /**
     * Null until setGdprType has run; the EU and RS values, written together by setGDPRParams,
     * also default to null.
     */
    public String getGdprType(){
        return sharedPreferences.getString(GdprType, null);
    }

    public void setGdprType(String type){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(GdprType, type);
        editor.commit();
    }

    public String getGdprEU(){
        return sharedPreferences.getString(GdprEU, null);
    }

    public String getGdprRS(){
        return sharedPreferences.getString(GdprRS, null);
    }

    public int getConsent(){
        return sharedPreferences.getInt(Consent, ConsentNotSet);
    }

    public int getPersonalizedAds(){
        return sharedPreferences.getInt(PersonalizedAds, PersonalizedAdsOff);
    }

    public int getGameplayAnalysis(){
        return sharedPreferences.getInt(GameplayAnalysis, GameplayAnalysisOff);
    }

    /**
     * Takes the Consent values above, but any int is stored as given.
     */
    public void setConsent(int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(Consent, value);
        editor.commit();
    }

    public void setPersonalizedAds(int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PersonalizedAds, value);
        editor.commit();
    }

    public void setGameplayAnalysis(int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(GameplayAnalysis, value);
        editor.commit();
    }

    public String getServerIp()
    {
        return sharedPreferences.getString(ServerIp, null);
    }

    public String getServerPort()
    {
        return sharedPreferences.getString(ServerPort, null);
    }

    public String getAccessKey()
    {
        return sharedPreferences.getString(AccessKey,null);
    }

    /**
     * Also clears the access key, so afterwards the ip, port and key getters all return null.
     */
    public void resetServerIpAndPort()
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(ServerIp);
        editor.remove(ServerPort);
        editor.remove(AccessKey);
        editor.commit();
    }

    /**
     * Writes both in one commit; setClientCountryCode changes the country alone.
     */
    public void setCountryCodeAndIp(String countryCode, String ip)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ClientCountryCode, countryCode);
        editor.putString(ClientIp, ip);
        editor.commit();
    }

    public void setClientCountryCode(String countryCode)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ClientCountryCode, countryCode);
        editor.commit();
    }

    public String getClientCountryCode()
    {
        return sharedPreferences.getString(ClientCountryCode, null);
    }

    /**
     * Checks the stored code against a fixed list. A missing code gives false, and case is
     * ignored, e.g. a stored "de" becomes "DE" and matches.
     */
    public boolean isEEUCountryCode(){
        String countryCode = getClientCountryCode();

        if(countryCode == null){
            return false;
        }

        List<String> countryCodeList = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
                        "EE", "FI", "FR", "DE", "GR", "HU", "IE",
                        "IT", "LV", "LT", "LU", "MT", "NL", "PL",
                        "PT", "RO", "SK", "SI", "ES", "SE", "EU",
                        "IS", "LI", "NO"
                        ,"UK", "GB"
                );

        return countryCodeList.contains(countryCode.toUpperCase());
    }

    public String getClientIp()
    {
        return sharedPreferences.getString(ClientIp, null);
    }

    /**
     * After this, the country and ip getters return null and isEEUCountryCode returns false.
     */
    public void resetClientCountryCodeAndIp()
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(ClientCountryCode);
        editor.remove(ClientIp);
        editor.commit();
    }

    public void setKeyboardMode(int mode){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KeyboardMode, mode);
        editor.commit();
    }

    public int getKeyboardMode() {
        return sharedPreferences.getInt(KeyboardMode, KeyboardModeLong);
    }

    /**
     * Read-increment-write of the total win count that isTimeForRating compares against, e.g. 1
     * becomes 2, which matches the first trigger.
     */
    public void setWin(){
        int wins = sharedPreferences.getInt(GameWinsCount, 0);
        wins++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(GameWinsCount, wins);
        editor.commit();
    }

    /**
     * True only when wins equal the current threshold exactly, e.g. trigger 0 with 2 wins. A count
     * already past the threshold, such as 41 at trigger 1, stays false until setNewTrigger moves
     * to 240. An index past the table's end returns false instead of reading out of bounds.
     */
    public boolean isTimeForRating(){
        int trigger = sharedPreferences.getInt(Trigger, 0);

        if (trigger >= winTriggers.length)
            return false;

        return sharedPreferences.getInt(GameWinsCount, 0) == winTriggers[trigger];
    }

    /**
     * Advances to the next win threshold; without this, isTimeForRating stays true for as long as
     * the win count holds at the current one.
     */
    public void setNewTrigger(){
        int trigger = sharedPreferences.getInt(Trigger, 0);
        trigger++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(Trigger, trigger);
        editor.commit();
    }

    public void setReactivationInProgress(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ReactivationInProgress, value);
        editor.commit();
    }

    public boolean isReactivationInProgress() {
        return sharedPreferences.getBoolean(ReactivationInProgress, false);
    }

    /**
     * Once true is stored, the answer is locked and later calls return early; a stored false can
     * still be replaced.
     */
    public void setRatingResponse(boolean yes){
        if (sharedPreferences.getBoolean(RatingResponse, false))
            return;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(RatingResponse, yes);
        editor.commit();
    }

    /**
     * Reads the value setRatingResponse saved, so it is true only after a true response.
     */
    public boolean hasRatedYet(){
        return sharedPreferences.getBoolean(RatingResponse, false);
    }

    /**
     * Counts one more viewing; with the limit of 3, the third call makes hasSeenWizardFewTimes
     * true.
     */
    public void setTournamentWizardSeen() {
        int seenCount = sharedPreferences.getInt(TournamentWizardCounter, 0);
        seenCount++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(TournamentWizardCounter, seenCount);
        editor.commit();
    }

    /**
     * Jumps straight to the limit, so hasSeenWizardFewTimes is true at once.
     */
    public void setTournamentWizardSeenEnough() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(TournamentWizardCounter, TournamentWizardShowingCount);
        editor.commit();
    }

    public boolean hasSeenWizardFewTimes() {
        return sharedPreferences.getInt(TournamentWizardCounter, 0) >= TournamentWizardShowingCount;
    }

    /**
     * Own puzzle count rises by one from a default of 0.
     */
    public void updatePuzzleLeftCount(){
        int count = sharedPreferences.getInt(PuzzleLeftCount, 0);
        count++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PuzzleLeftCount, count);
        editor.commit();
    }

    public int getPuzzleLeftCount(){
        return sharedPreferences.getInt(PuzzleLeftCount, 0);
    }

    public void resetPuzzleLeftCount(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PuzzleLeftCount, 0);
        editor.commit();
    }

    public void updateAssociationLeftCount(){
        int count = sharedPreferences.getInt(AssociationLeftCount, 0);
        count++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(AssociationLeftCount, count);
        editor.commit();
    }

    public void resetAssociationLeftCount(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(AssociationLeftCount, 0);
        editor.commit();
    }

    /**
     * A missing value reads as -1 here, while the puzzle getter reads a missing value as 0.
     */
    public int getAssociationLeftCount(){
        return sharedPreferences.getInt(AssociationLeftCount, -1);
    }

    /**
     * A missing value reads as -1; the opponent association getter reads a missing value as 0.
     */
    public int getOpponentPuzzleLeftCount(){
        return sharedPreferences.getInt(OpponentPuzzleLeftCount, -1);
    }

    public void setOpponentPuzzleLeftCount(int count){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(OpponentPuzzleLeftCount, count);
        editor.commit();
    }

    public int getOpponentAssociationLeftCount(){
        return sharedPreferences.getInt(OpponentAssociationLeftCount, 0);
    }

    public void setOpponentAssociationLeftCount(int count){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(OpponentAssociationLeftCount, count);
        editor.commit();
    }

    /**
     * Opponent counts go to -1 and own counts to 0, each written in its own commit.
     */
    public void resetLeavings(){
        setOpponentPuzzleLeftCount(-1);
        setOpponentAssociationLeftCount(-1);
        resetPuzzleLeftCount();
        resetAssociationLeftCount();
    }

    public void setLatestInviterId(String id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LatestInviterId, id);
        editor.commit();
    }

    public String getLatestInviterId() {
        // Empty string when no inviter was saved.
        return sharedPreferences.getString(LatestInviterId, "");
    }
}
