/*
 * Holds one player's account, currency, ranking and game-history state, with the rules for
 * changing it. Game outcomes are appended to playedGameResults by updateWinsInRow, and
 * recalculateTotalWinsInRow rebuilds winsInRowTotalCurrent from winsInRowTotal plus that list. The
 * query methods read the same list, each skipping deleted entries and, where needed, friendly
 * ones. Time logic relies on a cached Calendar in the player's UTC offset, which getLocalTime
 * advances by elapsed wall-clock time; the "Selvavik" variants shift it by StartDayDelay hours to
 * move where a day begins. Because the cache fixes its zone on first use, the offset must be set
 * before getLocalTime is first called, as the constructors do.
 */
package rs.selvavik.player.message;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

import rs.selvavik.player.cheater.message.CheaterStats;
import rs.selvavik.player.history.message.PlayerHistory;
import rs.selvavik.player.league.message.ListPosition;
import rs.selvavik.player.league.message.ListPositionMaximum;
import rs.selvavik.player.stats.UserStats;
import rs.selvavik.player.store.Item;
import rs.selvavik.player.store.message.StorageContent;

public class PlayerInfo extends PlayerInfoBase{
	public static final int NoBan  = 0;
	public static final int BanWarning  = 1;
	public static final int Banned  = 2;

	public static final int BannedAsFalseAccount  = 7;
	public static final int BannedAsCheater = 8;
	public static final int UnBannedAsCheater = 9;

	public static final int ConvertedAccountPID = -7;
	public static final int GuestSignInSuspendedPID = -8;
	public static final int FacebookUndefinedPID = -9;
	public static final int AccountDeletionInProgress = -10;
	public static final int PasswordIncorrect = -11;
	public static final int AccountNotRegistered = -12;
		
	public String thirdPartyId = "";
	public String thirdPartyIdExternal = "";
	public long goldTokens = 0;
	public int silverTokens = 0;
	public int fictitiousPoints = 1000;
	public int winsInRowTotal = 0;
	public int winsInRowTotalCurrent = 0;
	/**
	 * Built from id as it stands when field initializers run, right after the base constructor;
	 * setId does not rebuild it, so updateWeeklyPoints or populateWith must replace it when the id
	 * matters.
	 */
	public ListPosition rankListPoints = new ListPosition(id);;
	public int qualifiedForList = 0;
	public int qualifiedHistory = 0;
	/**
	 * Appended in play order, oldest first. A status of GameStatusLose or GameStatusFriendly marks
	 * a loss or friendly game, and any other value is a win's points; deleted entries stay in the
	 * list but are skipped by every query here.
	 */
	public ArrayList<GameResult> playedGameResults = new ArrayList<GameResult>();;
	public boolean repeatingAllowed = false;
	public boolean maintain = false;
	/**
	 * Kept in the player's local zone, because setLastLogInDate and the constructors derive it
	 * from getLocalTime.
	 */
	public Calendar lastLogInDate = null;
	public int banned = NoBan;
	public int league = 0;
	public int loginInRows = 0; 
	public int gender = -1;
	public int totalFriendsCount = -1;
	public int playingFriendsCount = -1;
	public int timeZoneOffset = 0;
	public Date previousLogInDate = null;
	public StorageContent storage = new StorageContent(new ArrayList<Item>());
	public PlayerHistory playerHistory = new PlayerHistory(); 
	public ReentrantLock editMutex = new ReentrantLock(); 	
	public int firstLoginEver = 1;
	public int winsInCycle = 0;
	public String mail = "";
	public Date birthday = null;
	public double boost = 1.0;
	public int location = -1;
	public CheaterStats cheatStat = new CheaterStats();
	public double cheatProbability = 0; 
	/**
	 * Hours added to local time before reading the calendar date, so with -6 a local time of 05:00
	 * still counts as the previous day. Being static and mutable, a change affects every player.
	 */
	public static int StartDayDelay = -6; // define when day is starting
	public int daysBetweenLogin;
	public int referral;
	public String shortcode;
	 
	public static final int SourceFacebook = 0;
	public static final int SourceExternal = 1;
	
	public static final int NOT_QUALIFIED = 0;
	public static final int QUALIFIED_BY_RESULT = 1;
	public static final int PAID_TO_QUALIFIED = 2;
	public int tournamentsCount;
	public String country;
	
	/**
	 * Cache for getLocalTime: cal holds the last computed local time and curr the wall-clock
	 * millis at which it was computed.
	 */
	private Calendar cal = null;
	private long curr = 0;
	
	public static final int GameStatusLose = -1;
	public static final int GameStatusWon = 0;
	public static final int GameStatusFriendly = -2;
	
	public PlayerInfo(){
		super();
	}
	
	/**
	 * setTimeZoneOffset runs before getLocalTime because the first getLocalTime call fixes the
	 * calendar's zone from timeZoneOffset.
	 */
	public PlayerInfo(int type, String externalId, String thirdPartyId, String name,
			String nameShort, long goldTokens, int rankingPoints, int timeZoneOffset, String country, int originalId, String mail, String photoUrl){
		super();
		this.type = type;
		this.externalId = externalId;
		this.thirdPartyId = thirdPartyId;
		this.name = name;
		this.nameShort = nameShort;
		this.goldTokens = goldTokens;
		this.rankingPoints = rankingPoints;
		setTimeZoneOffset(timeZoneOffset);
		this.country = country;
		lastLogInDate =  getLocalTime();
		this.mail = mail;
		this.photoUrl = photoUrl;
	}
	
	public PlayerInfo(String externalId, String name, String nameShort, long goldTokens, int rankingPoints, int timeZoneOffset, String country){
		super();
		// This constructor sets type 7 and reuses externalId as the mail value.
		this.type = 7;
		this.externalId = externalId;
		this.name = name;
		this.nameShort = nameShort;
		this.goldTokens = goldTokens; 
		this.rankingPoints = rankingPoints;
		setTimeZoneOffset(timeZoneOffset);
		this.country = country;
		mail = externalId;
		lastLogInDate =  getLocalTime();
	}
	
	@Deprecated
	public PlayerInfo(String facebookId, String thirdPartyId, String name,
			String nameShort, long goldTokens, int rankingPoints, int timeZoneOffset, String country, int originalId, String mail){
		super();
		this.facebookId = facebookId;
		this.thirdPartyId = thirdPartyId;					
		this.name = name;
		this.nameShort = nameShort;
		this.goldTokens = goldTokens; 
		this.rankingPoints = rankingPoints;
		setTimeZoneOffset(timeZoneOffset);		
		this.country = country;
		lastLogInDate =  getLocalTime();
		this.mail = mail;
	}

	public PlayerInfo(PlayerInfo other) {
		super();
		populateWith(other);
	}
	
	@Deprecated
	public PlayerInfo(String guestId, String thirdPartyId, String name,
			String nameShort, long goldTokens, int rankingPoints, int timeZoneOffset, String country){
		// Chains to the facebook-style constructor with "0" and "." placeholders, then overrides
		// type and facebookId.
		this("0", thirdPartyId, name, nameShort, goldTokens, rankingPoints, timeZoneOffset, country, 0, ".");
		type = 1;
		facebookId = "0";
		this.guestId = guestId;
	}
	
	@Deprecated
	public PlayerInfo(String appleId, String guestId, String thirdPartyId, String name,
			String nameShort, long goldTokens, int rankingPoints, int timeZoneOffset, String country, int originalId, String mail){
		// Reuses the chained constructor, then stores a prefixed id in facebookId so these
		// accounts keep a distinct key in that field.
		this("0", thirdPartyId, name, nameShort, goldTokens, rankingPoints, timeZoneOffset, country, originalId, mail);
		type = 4;		
		facebookId = "apple_" + appleId;
		this.guestId = guestId;
		this.appleId = appleId;
	}
	
	@Deprecated
	public PlayerInfo(String googleId, String guestId, String thirdPartyId, String name,
			String nameShort, long goldTokens, int rankingPoints, int timeZoneOffset, String country, int originalId, String googlePhotoUrl, String mail){
		this("0", thirdPartyId, name, nameShort, goldTokens, rankingPoints, timeZoneOffset, country, originalId, mail);
		type = 2;		
		facebookId = "google_" + googleId;
		this.guestId = guestId;
		this.googleId = googleId;
		this.googlePhotoUrl = googlePhotoUrl;
	}

	@Override
	public PlayerInfo clone() {
		// The base clone is followed by copying rankListPoints and the results list so the clone
		// can change them independently. ArrayList.clone is shallow, so the GameResult objects
		// themselves stay shared, and setPlayedGameResults also recomputes winsInRowTotalCurrent
		// on the clone.
		PlayerInfo clonedObject = (PlayerInfo) super.clone();
		clonedObject.rankListPoints = clonedObject.rankListPoints.clone();
		clonedObject.setPlayedGameResults((ArrayList<GameResult>) playedGameResults.clone());
		return clonedObject;
	}

    	/**
    	 * Copies by reference, so rankListPoints, playedGameResults, storage, playerHistory and
    	 * stat end up shared with other. Fields such as league, boost and timeZoneOffset are not
    	 * copied and keep their current values. maxPrevRank and rankListTotalPoints are derived
    	 * from other's history and rank list rather than copied.
    	 */
    	public void populateWith(PlayerInfo other){

    		playerId = other.playerId;
	    	externalId = other.getExternalId();
    		facebookId = other.facebookId;
    		googleId = other.googleId;
    		photoUrl = other.getPhotoUrl();
    		googlePhotoUrl = other.googlePhotoUrl;
    		guestId = other.guestId;
    		type = other.type;
    		platform = other.platform;
    		thirdPartyId = other.thirdPartyId;
    		thirdPartyIdExternal = other.thirdPartyIdExternal;
    		name = other.name;
    		nameShort = other.nameShort;
    		goldTokens = other.goldTokens;
    		silverTokens = other.silverTokens;
    		rankingPoints = other.rankingPoints;
    		fictitiousPoints = other.fictitiousPoints;
    		rank = other.rank;
    		winsInRowTotal = other.winsInRowTotal;
    		winsInRowTotalCurrent = other.winsInRowTotalCurrent;
    		rankListPoints = other.rankListPoints;
    		repeatingAllowed = other.repeatingAllowed;
    		onlineStatus = other.onlineStatus;
    		playedGameResults = other.playedGameResults;
    		id = other.id;
    		lastLogInDate = other.lastLogInDate;
    		banned = other.banned;
    		loginInRows  = other.loginInRows;
    		gender = other.gender;
    		totalFriendsCount = other.totalFriendsCount;
    		playingFriendsCount = other.playingFriendsCount;
    		storage = other.storage;
    		cheatProbability = other.cheatProbability;
    		previousLogInDate = other.previousLogInDate;
    		firstLoginEver = other.firstLoginEver;
    		playerHistory = other.playerHistory;
    		winsInCycle = other.winsInCycle;
    		mail = other.mail;
    		birthday = other.birthday;
    		maxPrevRank = other.calculateMaxPrevRank();
    		rankListTotalPoints = other.getRanklistPoints();
    		this.stat = other.stat;
    		tournamentsCount = other.tournamentsCount;
	}

	public void setFacebookId(String facebookId){
		this.facebookId = facebookId;
	}
	
	public void setGuestId(String guestId){
		this.guestId = guestId;
	}
	
	public String getGuestId(){
		return guestId;
	}
	public long getId() {
		return id;
	}
	public void setId(long id){
		this.id = id;
	}
	
	public void setThirdPartyId(String thirdPartyId){
		this.thirdPartyId = thirdPartyId;			
	}
	
	public void setThirdPartyIdExternal(String thirdPartyIdExternal){
		this.thirdPartyIdExternal = thirdPartyIdExternal;
	}
	
	public Calendar getLastLogInDate() {
		return lastLogInDate;
	}

	/**
	 * Takes a Calendar from getLocalTime only to get one in the player's zone, then overwrites its
	 * instant with time.
	 */
	public void setLastLogInDate(long time){
		Calendar cal = getLocalTime();
		cal.setTimeInMillis(time);
		this.lastLogInDate = cal;
	}
	
	public void setPreviousLogInDate(Calendar previousLogIn){
		// previousLogIn must be non-null; only its instant is kept as a Date.
		this.previousLogInDate = previousLogIn.getTime();
	}
	
	public void setBannedStatus( int status){
		banned = status;
	}
	
	public int getBannedStatus(){
		return banned;
	}
	
	public String getFacebookId(){
		return facebookId;
	}
	
	public long getGoldTokens(){
		return  goldTokens;
	}
	
	// recharging caps silver tokens at 100
	public int getSilverTokens(){
		return silverTokens;
	}
	
	public void setCredits(long gToken, int sToken){
		goldTokens = gToken;
		silverTokens = sToken;
	}
	
	public String getThirdPartyId(){
		return thirdPartyId;
	}
	
	public String getThirdPartyIdExternal(){
		return thirdPartyIdExternal;
	}
	
	/**
	 * Admin status is reported from the same flag as repeatingAllowed.
	 */
	public boolean isAdminUser(){
		return repeatingAllowed;
	}
	
	public void setRepeatingAllowed(boolean repeatingAllowed) {
		this.repeatingAllowed = repeatingAllowed;
	}

	@Override
	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setRankingPoints(int rankingPoints) {
		this.rankingPoints = rankingPoints;
	}

	public int getRankingPoints() {
		return rankingPoints;
	}
	
	private void addGameResult(int gameResult, long timeStamp, boolean deleted){
		playedGameResults.add(new GameResult(gameResult, timeStamp, deleted));
	}
	
	/**
	 * Friendly games are recorded but return before recalculation, since they never affect the
	 * streak. A win stores its points as the status and, for account types 0, 4 and 2, sets
	 * qualifiedForList.
	 */
	public void updateWinsInRow(boolean friendly, boolean won, int points, long timeStamp){
		if(friendly){
			// wins in row currently uses in states of official, rating games 
			addGameResult(GameStatusFriendly, timeStamp, false);			
			return;
		}
		else{
			if (won) {
	    			if(type == 0 || type == 4 || type == 2)
	    				qualifiedForList = 1;
				addGameResult(points, timeStamp, false);
			}
			// lose
			else {
				addGameResult(GameStatusLose, timeStamp, false);
			}

			recalculateTotalWinsInRow();
		}		
	}
	
	/**
	 * Starts from the stored winsInRowTotal and walks all results: a loss resets the count to 0
	 * and any other non-friendly, non-deleted entry adds one. With a base of 3, results [win,
	 * friendly, win] give 5, while [win, lose, win] give 1.
	 */
	public void recalculateTotalWinsInRow(){
		int total = winsInRowTotal;		
		for (GameResult result : playedGameResults) {
			if(result.deleted || result.status == GameStatusFriendly)
				continue;
			if(result.status == GameStatusLose)
				total = 0;
			else 
				total += 1;
		}
		winsInRowTotalCurrent = total;

	}
	
	public int getWinsInRowTotal(){
		return winsInRowTotal;
	}

	public int getWinsInRowTotalCurrent(){
		return winsInRowTotalCurrent;
	}
	
	/**
	 * A null position is replaced by an empty ListPosition for this id, so rankListPoints is never
	 * left null.
	 */
	public void updateWeeklyPoints(ListPosition lpos){
		if( lpos == null )
			updateRankListPoints(new ListPosition(id));
		else
			updateRankListPoints(lpos);
	}
	
	/**
	 * Also refreshes rankListTotalPoints so it matches the new position's total.
	 */
	private void updateRankListPoints(ListPosition rankListPoints){
		this.rankListPoints = rankListPoints;
		rankListTotalPoints = getRanklistPoints();
	}

	/**
	 * Adds the argument as a delta; setRankingPoints is the absolute setter.
	 */
	public void updateRankingPoints(int rankingPoints){
		this.rankingPoints += rankingPoints;	   
	}
	


	public int getRanklistPoints(){
		return rankListPoints.total;
	}

	/**
	 * Returns the first maximum flagged as today's, or -1 if none is flagged.
	 */
	public int getTodayMaximum() {
		for (ListPositionMaximum  maximum : rankListPoints.maximums) {
			if(maximum.isTodayMaximum)
				return maximum.maximum;
		}
		return -1;
	}
	
	public void setWinsInRowTotal(int wins){
		winsInRowTotal = wins;
	}

	public void setWinsInRowTotalCurrent(int wins){
		winsInRowTotalCurrent = wins;
	}
	
	public boolean isQualifiedForWeeklyList(){
		return qualifiedForList > 0;
	}
	
	public boolean isQualifiedForListHistory(){
		return qualifiedHistory > 0;
	}
	
	public int getRank(){
		return rank;
	}
	
	public void setRank(int rank){
		this.rank = rank;
	}
	
	public int getFictitiousPoints(){
		return fictitiousPoints;
	}
	
	public void setFictitiousPoints(int points){
		fictitiousPoints = points;
	}
	
	public void increaseFictitiousPoints(int increasePoints){
		fictitiousPoints += increasePoints;
	}
	
	public int getQualifiedForList(){
		return qualifiedForList;
	}
	
	public int getQualifiedHistory(){
		return qualifiedHistory;
	}
	
	public void setQualifiedForList(int qualifiedForList){
		this.qualifiedForList = qualifiedForList;
	}

	public void setQualifiedHistrory(int qualifiedHistory){
		this.qualifiedHistory = qualifiedHistory;
	}


	/**
	 * Searches from the newest entry back for a non-deleted win or loss (status above
	 * GameStatusFriendly); returns null if there is none.
	 */
	public GameResult getLastGame(){
		for (int i = playedGameResults.size() - 1; i >= 0; i--) {
			if(playedGameResults.get(i).status > GameStatusFriendly && !playedGameResults.get(i).deleted )
				return playedGameResults.get(i);
		}
		return null;
	}
	
	public ListPosition getRanklistPosition(){
		return rankListPoints;
	}
	
	/**
	 * Counts the trailing run of non-negative statuses among all non-deleted games; a loss or
	 * friendly game ends the run. For statuses [5, -1, 3, 7] the last negative is at index 1,
	 * giving 4 - 1 - 1 = 2; with no negative status the whole list size is returned.
	 */
	public int getWinsInRowForToday() {
		ArrayList<GameResult> todayGames = getPlayedGames();
		for (int i = todayGames.size() - 1; i >= 0; i--) {
			if(todayGames.get(i).status < GameStatusWon)
				return todayGames.size() - i - 1;
		}
		return todayGames.size();
	}
	
	/**
	 * A null argument keeps the current list, but the streak is still recalculated.
	 */
	public void setPlayedGameResults(ArrayList<GameResult> playedGameResults) {
		if(playedGameResults != null)
			this.playedGameResults = playedGameResults;
		// recalculate winsInRow from the current list, skipping deleted and friendly games
		recalculateTotalWinsInRow();
	}
	
	public void setBoost(double boost) {
		this.boost = boost;
	}
	
	/**
	 * Builds a new list on each call, holding the same GameResult objects.
	 */
	public ArrayList<GameResult> getPlayedGames(){
		ArrayList<GameResult> games = new ArrayList<GameResult>();
		for (GameResult game : playedGameResults) {
			if (!game.deleted)
				games.add(game);
		}
				
		return games;
	}
	
	// return only not deleted gameResults greater or equal to GameStatusLose (friendly games excluded)
	public ArrayList<GameResult> getPlayedRatingGames(){
		ArrayList<GameResult> games = new ArrayList<GameResult>();
		for (GameResult game : playedGameResults) {
			if (!game.deleted && game.status >= GameStatusLose)
				games.add(game);
		}
				
		return games;
	}


	/**
	 * Losses and friendly games have negative statuses and never beat the starting 0, so 0 is
	 * returned when there is no positive win.
	 */
	public int getHighScore() {
		int max = 0;
		for (GameResult result : playedGameResults) {
			if(!result.deleted && result.status > max)
				max = result.status;
		}
		return max;
	}
	
	public int getDeletedGameCount() {
		int deleted = 0;
		for (GameResult gameResult : playedGameResults) {
			if(gameResult.deleted)
				deleted++;
		}
		return deleted;
	}
	
	public int getNotDeletedGameCount() {
		return getPlayedGames().size();
	}
	
	/**
	 * Only moves rank upward; the return value tells the caller whether it changed.
	 */
	public boolean updateRank(int newRank){
		if( newRank > rank ){
			rank = newRank;
			return true;
		}
		return false;
	}
	
	/**
	 * credit[0] is silver and credit[1] gold; the array needs at least two elements. Silver above
	 * the cap of 100 spills into gold: with 90 silver and credit [25, 3], gold gains 25 - 10 + 3 =
	 * 18 and silver becomes 100.
	 */
	public synchronized void reChargeCredit( int[] credit ){
		if(silverTokens + credit[0] > 100) {
			goldTokens += (credit[0] - (100 - silverTokens) + credit[1]);
			silverTokens = 100;
		} else {
			silverTokens = (silverTokens + credit[0]);
			goldTokens += credit[1];
		}
	}
	
	public synchronized void reChargeGolden( long goldenCredit ){
		goldTokens += goldenCredit;
	}
	
	public synchronized void reChargeSilver( int silverCredit ){
		// Unlike reChargeCredit, the excess is discarded: 90 + 25 leaves 100 and the other 15 is
		// lost.
		silverTokens = silverTokens + silverCredit < 100 ? silverTokens + silverCredit : 100;
	}

	public void setLeague(int league) {
		this.league = league;
	}


	public int getLeague() {
		return league;
	}
	
	public void setLocation(int location) {
		this.location = location;
	}


	public int getLocation() {
		return location;
	}

	public int getLoginInRows() {
		return loginInRows;
	}

	public void setLoginsInRow(int logins){
		this.loginInRows = logins;
	}
	
	public int getGender() {
		return gender;
	}
	
	public void setGender(int gender){
		this.gender = gender;
	}
	
	public int getPlayingFriendsCount() {
		return playingFriendsCount;
	}
	
	public void setPlayingFriendsCount(int friendsCount){
		this.playingFriendsCount = friendsCount;
	}
	
	public int getTotalFriendsCount() {
		return totalFriendsCount;
	}
	
	public void setTotalFriendsCount(int friendsCount){
		this.totalFriendsCount = friendsCount;
	}
	
	public int getTimeZoneOffset() {
		return timeZoneOffset;
	}
	
	public boolean isMaintain() {
		return maintain;
	}
	
	public void setMaintain(boolean maintain) {
		this.maintain = maintain;
	}
	
	/**
	 * On first use, builds a Calendar for a zone such as "GMT-5:00" from timeZoneOffset. Later
	 * calls move it forward by the wall-clock millis elapsed since the previous call, so offset
	 * changes after that first call no longer affect the zone. A clone is returned, so callers may
	 * change the result freely.
	 */
	public Calendar getLocalTime() {
		if(cal == null) {
			cal = Calendar.getInstance(TimeZone.getTimeZone("GMT" + (timeZoneOffset >= 0 ? "+" : "-") + Math.abs(timeZoneOffset) + ":00")); // get a Calendar object with the current time		 
			curr = System.currentTimeMillis();
		}else {
			long tmp = System.currentTimeMillis();
			long diff = tmp - curr;
			curr = tmp;
			cal.setTimeInMillis(cal.getTimeInMillis() + diff);
		}
		return (Calendar)cal.clone();
	}
	
	public static Calendar getGMTTime(){
		return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	}


	/**
	 * For example, 04:00 local with the default delay of -6 becomes 22:00 of the previous day.
	 */
	public Calendar getLoacalSelvavikTime() {
		Calendar time = getLocalTime();
		time.add(Calendar.HOUR_OF_DAY, StartDayDelay);
		return time;
	}
	
	public static Calendar getLocalSelvavikTime(Calendar time) {
		// Works on a copy so the caller's Calendar is left unchanged.
		Calendar currentTime = (Calendar)time.clone();
		currentTime.add(Calendar.HOUR_OF_DAY, StartDayDelay);
		return currentTime;
	}

	/**
	 * Shifts both times by StartDayDelay, then moves the last login forward one day at a time
	 * until it reaches the current date or is no longer earlier. A login on the 10th at 20:00
	 * checked on the 12th at 08:00 becomes the 10th 14:00 versus the 12th 02:00, which counts 2. A
	 * same-day or future login gives 0.
	 */
	public int calculateDaysBetweenLogin(){
		Calendar currentTime =  getLocalSelvavikTime(getLocalTime());
		Calendar lastLogInDate = getLocalSelvavikTime(this.lastLogInDate) ;
		int days = 0;
		while(lastLogInDate.before(currentTime) && !((lastLogInDate.get(Calendar.DAY_OF_MONTH) == currentTime.get(Calendar.DAY_OF_MONTH)) && (lastLogInDate.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH)) && (lastLogInDate.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)))){
		    lastLogInDate.add(Calendar.DATE, 1);
		    days++;
		}
		return days;
	}

	/**
	 * Only now is shifted by StartDayDelay; date is read as given, in its own zone, by YEAR and
	 * DAY_OF_YEAR.
	 */
	public boolean isBelongToday(Calendar date){
		Calendar currentTime =  getLocalTime();
		currentTime = getLocalSelvavikTime(currentTime);
		if((currentTime.get(Calendar.YEAR) == date.get(Calendar.YEAR)) && currentTime.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR))
				return true; 
		return false;
	}
	
	public void setTimeZoneOffset(int timeZoneOffset) {
		// Clamps the offset to the range -11 to 12 hours, so 14 becomes 12.
		this.timeZoneOffset = Math.max(Math.min(timeZoneOffset, 12), -11);
	}
	

	public CheaterStats getCheatStat() {
		return cheatStat;
	}
	
	public String getCountry() {
		// Trims on read; a null country stays null.
		return country != null  ? country.trim() : country;
	}
	
	public void setCountry(String country) {
		// A null argument is ignored; the value is upper-cased but not trimmed.
		if( country != null)
			this.country = country.toUpperCase();
	}
	
	public StorageContent getStorage() {
		return storage;
	}
	
	public void setStorage(StorageContent storage) {
		this.storage = storage;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PlayerInfo))
			return false;
		PlayerInfo other = (PlayerInfo) obj;
		if (!Objects.equals(facebookId, other.facebookId))
			return false;
		if (id != other.id)
			return false;
		return true;
	}


	public void setRankHistory(HashMap<Integer, Integer> history, int lastRank) {
		// maxPrevRank is recomputed afterwards so it reflects the newly applied history.
		playerHistory.applyRankHistory(history, lastRank);
		maxPrevRank = calculateMaxPrevRank();
	}
	
	 public PlayerHistory getPlayerHistory() {
			return playerHistory;
		}


	/**
	 * True when firstLoginEver is 0; the field defaults to 1.
	 */
	public boolean isFirstLoginEver() {
		return firstLoginEver == 0;
	}
	
	public void setWinsInCycle(int wins)
	{
		winsInCycle = wins;
	}

	public int getWinsInCycle()
	{
		return winsInCycle;
	}
	

	public boolean requestAdditionalData() {
		return mail == null || mail.equals("");
	} 
	
	public boolean askForAdditionalData() {
		// mail must be non-null here; "-" is the marker this check looks for.
		return mail.equals("-");
	}
	
	/**
	 * Any value containing "@" counts as a mail address; no further check is made.
	 */
	public boolean hasMail(){
		if(mail == null)
			return false;
		return mail.contains("@");
	}
	
	public void setMail(String mail){
		this.mail = mail;
	}
	
	public String getMail(){
		return mail;
	}
	
	public Date getBirthday(){
		return this.birthday;
	}
	
	public void setBirhtday(Date birthday){
		this.birthday = birthday;
	}
	
	public void increaseBoost(double increaseBoost, double maximum){
		// The new boost is rounded to one decimal before the cap applies, so 1.2 + 0.5 with a
		// maximum of 1.5 gives 1.5.
		boost = Math.min(maximum, getBoostFormat(boost + increaseBoost)); 
	}
	
	public void decreaseBoost(double decreaseBoost){
		// Rounded the same way, and never allowed below 1.0.
		boost = Math.max(1d, getBoostFormat(boost - decreaseBoost));
	}
	
	public double getBoost() {
		return boost;
	}
	
	public static double getBoostFormat(double source) {
		// Rounds half up to one decimal place; 2.04 becomes 20.4, then 20, then 2.0.
		return Math.round(source * 10d) / 10d;
	}

	/**
	 * Returns 0 for an empty history, and negative ranks never raise it.
	 */
	public int calculateMaxPrevRank() {
		int max = 0;
		for (Integer rank : playerHistory.rankHistory) {
			max = Math.max(max, rank);
		}
		return max;
	}

	public ArrayList<ListPositionMaximum> getWeeklyHighScores()	{
		// The empty list returned for null maximums is not stored in rankListPoints.
		if(rankListPoints.maximums==null) return new ArrayList<ListPositionMaximum>();
		return rankListPoints.maximums;
	}

	public void setStats(UserStats stats) {
		this.stat = stats;
	}

	/**
	 * Times 5,000,000 calls to calculateDaysBetweenLogin with the last login set 10 days back. The
	 * player uses offset 0, so the ten-day loop runs on every call.
	 */
	public static void main(String[] args) {
		PlayerInfo player = new PlayerInfo();
		
		Calendar lastVisitTime = Calendar.getInstance();
		lastVisitTime.add(Calendar.DATE, -10);
		player.lastLogInDate = lastVisitTime;
		
		LocalDateTime now = LocalDateTime.now();
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		 String formatDateTime = now.format(formatter);
		 System.out.println("Started at: " + formatDateTime);
		 
		 for (int i = 0; i < 5000000; i++) {
			 player.calculateDaysBetweenLogin();
			
		}
		 System.out.println("finished");
		 now = LocalDateTime.now();
		 formatDateTime = now.format(formatter);
		 System.out.println("Ended at: " + formatDateTime);
		
	}

	public int getTournamentsCount() {
		return tournamentsCount;
	}

	public void setTournamentsCount(int tournamentsCount) {
		this.tournamentsCount = tournamentsCount;
	}
	
}
