/*
 * Carries a player's public profile to the client as a ServerEvent: account type and external
 * identifiers, display names, ranking figures, online status, platform and a stats object. It is
 * either filled field by field through its setters or built in one step from a PlayerInfo, whose
 * values it copies and whose ranklist points and previous maximum rank it obtains by calling
 * PlayerInfo methods. The type codes repeat the ones in SignIn, and the platform codes are read
 * from SignIn, so both classes describe a user with the same numbers.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.stats.UserStats;

public class PlayerInfoBase extends ServerEvent {
		
	//tipovi korisnika:
	public static final int TypeFacebook	= 0;		//fb user
	public static final int TypeGuest		= 1;		//guest signin by machine ID
	public static final int TypeGoogle	    = 2;		//google user
	public static final int TypeApple	    = 4;		//apple user
	public static final int TypeDeleted		= 5;		//deleted account
	public static final int TypeConverted	= 6;		//guest account converted to fb
	public static final int TypeSelvavik	= 7;		//registered user
	
	public static int Offline		= 0;
	public static int Online 		= 1;
	public static int Busy			= 2;
	
	
	/**
	 * Read from SignIn when this class initializes, so these equal the platform codes sent at
	 * sign-in (desktop 0, Android 1, iOS 2); a later assignment to the SignIn fields does not
	 * reach these copies.
	 */
	public static int PlatformDesktop	= SignIn.PlatformDesktop;
	public static int PlatformAndroid	= SignIn.PlatformAndroid;
	public static int PlatformIOS		= SignIn.PlatformIOS;
	
	
	public int type 			= TypeFacebook;
	
	@Deprecated
	public String facebookId;
	@Deprecated
	public String appleId 		= null;
	@Deprecated
	public String googleId 		= null;
	public String externalId 	= null;
	public String passwordHash 	= null;
	
	@Deprecated
	public String guestId;
	
	public long id;
	public String photoUrl 		= null;
	public String verifiedMail 	= null;
	@Deprecated
	public String googlePhotoUrl= null;
	
	public String name 			= "";
	public String nameShort 	= "";
	public int rankingPoints 	= 0;
	public int rank 			= 0;
	public int onlineStatus 	= Offline;
	public int platform 		= PlatformDesktop;
	public int rankListTotalPoints = 0;
	public int maxPrevRank 		= 0;
	
	public UserStats stat = null;
	
	public PlayerInfoBase() {
	}
	
	/**
	 * Copies identity, names, ranking and status from info, but externalId, passwordHash, photoUrl
	 * and verifiedMail are not copied and keep their null defaults. Only the reference to info's
	 * UserStats is assigned, so both objects share one stats instance and a change through either
	 * is seen by both.
	 */
	public PlayerInfoBase(PlayerInfo info){
		type 				= info.type;
		facebookId 		 	= info.facebookId;		
		guestId				= info.guestId;
		id 					= info.id;
		appleId				= info.appleId;
		googleId			= info.googleId;
		googlePhotoUrl		= info.googlePhotoUrl;
		name			 	= info.name;
		nameShort		 	= info.nameShort;
		rankingPoints			 	= info.rankingPoints;
		rank					 	= info.rank;
		onlineStatus		 	= info.onlineStatus;
		platform 			= info.platform;
  		rankListTotalPoints	= info.getRanklistPoints();
		maxPrevRank = info.calculateMaxPrevRank();
  		stat = info.stat;
	}
	
	public int getOnlineStatus()
	{
		return onlineStatus;
	}
	
	public int getPlatform()
	{
		return platform;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setNameShort(String name){
		nameShort = name;
	}
	
	public String getNameShort() {
		return nameShort;
	}
	
	
	
	/**
	 * Stores the new status and returns the one it replaced: with status Online (1),
	 * updateStatus(Busy) stores 2 and returns 1, so a caller can compare old and new.
	 */
	public int updateStatus(int status)
	{
		int curs = onlineStatus;
		onlineStatus = status;
		return curs;
	}
	
	public void setExternalId(String id){
		externalId = id;
	}
	
	public String getExternalId() {
		return externalId;
	}
	
	public String getAppleId() {
		return appleId;
	}
	
	public void setAppleId(String appleId) {
		this.appleId = appleId;
	}
	
	public String getGoogleId() {
		return googleId;
	}

	public void setGoogleId(String googleId) {
		this.googleId = googleId;
	}
	
	public void setGooglePhotoUrl(String googlePhotoUrl) {
		this.googlePhotoUrl = googlePhotoUrl;
	}
	
	public String getGooglePhotoUrl() {
		return googlePhotoUrl;
	}
	
	public String getPhotoUrl() {
		return photoUrl;
	}
	
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	
	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}
	
	public String getPaswordHash() {
		return passwordHash;
	}
	
	public String getVerifiedMail() {
		return verifiedMail;
	}
	
	public void setVerifiedMail(String verifiedMail) {
		this.verifiedMail = verifiedMail;
	}
	
}
