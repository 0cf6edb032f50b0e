/*
 * A PlayerAction carrying what a client sends to sign in: identifiers for each login kind
 * (Facebook, Apple, Google, external, guest, machine), display names, password, device and network
 * details, client version, platform and several flags. userType holds one of the Type codes,
 * platformType one of the Platform codes and source one of the Source codes. PlayerInfoBase
 * repeats the Type codes and reads its Platform codes from here, so a number changed here changes
 * how both classes are read.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class SignIn extends PlayerAction {
	
	/**
	 * These are not final; PlayerInfoBase copies the values once when it initializes, so an
	 * assignment made here afterwards is not seen there.
	 */
	public static int PlatformDesktop 	= 0;
	public static int PlatformAndroid	= 1;
	public static int PlatformIOS		= 2;	
	
	/**
	 * Source codes use different numbers from the platform codes (10 and 20 against 1 and 2), so
	 * the two fields do not share values.
	 */
	public static int SourceAndroid		= 10;
	public static int SourceIOS			= 20;
	
	
	//tipovi korisnika:
	public static final int TypeFacebook	= 0;		//fb user
	public static final int TypeGuest		= 1;		//guest signin by machine ID
	public static final int TypeGoogle	    = 2;		//google user
	public static final int TypeApple	    = 4;		//apple user
	public static final int TypeDeleted		= 5;		//deleted account
	public static final int TypeConverted	= 6;		//guest account converted to fb
	public static final int TypeSelvavik	= 7;		//registered user

	public static final String DefaultIdValue		= "0";

	
	public String playerFacebookId;
	public String externalId 	= null;
	public String photoUrl 		= null;
	public String password 		= null;

	public String appleId 		= null;
	public String googleId 		= null;

	public String googlePhotoUrl= null;
	public String name;
	public String nameShort;
	public int source;
	public String thirdPartyId;
	public String referral;
	public String machineId;
	public String guestId;
	public String mcc;
	public String mnc;
	public String country;

	public int timeZone = 0;
	
	/**
	 * Counts and gender default to -1, a value no real count has, so an unset field can be told
	 * apart from a true zero.
	 */
	public int totalFriendsCount = -1;
	public int playingFriendsCount = -1;
	public int gender = -1;
	
	public String mail;

	//tip korisnika, koja vrsta login-a
	public int userType;
	public String accessKey;

	public int clientVersion;
	public String clientVersionName;
	
	//tip platforme (desktop, android, ios)
	public int platformType;
	
	public boolean gmsAvailable = false;

	public boolean hmsAvailable = false;
	
	public boolean convertGuest = false;
	
	public String clientIP;
	
	public boolean isReactivation = false;
	
	public SignIn() {
	}
	
	/**
	 * Sets only the Facebook id, the name and the third-party id; every other field keeps its
	 * default, so userType is 0, which is TypeFacebook.
	 */
	public SignIn(String userFacebookId, String userName, String thirdPartyId) {
		playerFacebookId = userFacebookId;
		name = userName;
		this.thirdPartyId = thirdPartyId;
	}
	
	/**Vraca tip login-a (Selvavik, Guest, Facebook,...)
	 * iz SignIn.Type..
	 * @return tip login-a
	 */
	public int getType() {
		return userType;
	}
	
	public String getGuestId() {
		return guestId;
	}
	
	/**
	 * @return ip adresa klijenta
	 */
	public String getClientIP() {
		return clientIP;
	}
	
	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
	
	public String getFacebookId() {
		return playerFacebookId;
	}

	public String getThirdPartyId() {return thirdPartyId;}

	public String getName() {
		return name;
	}
	
	public String getNameShort() {
		return nameShort;
	}
	
	public int getTotalFriendsCount() {return totalFriendsCount;}
	
	public int getPlayingFriendsCount() {return playingFriendsCount;}
	
	public int getGender() {return gender;}
	
	public int getTimeZone() {
		return timeZone;
	}
	
	/**
	 * Returns the same machineId field as getMachineId.
	 */
	public String getMachineid() {
		return machineId;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() { return country; }
	
	public int getSource() {
		return source;
	}
	
	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMail() {
		return mail;
	}
	
	public void setMCC(String mcc){
		this.mcc =mcc;
	}
	public String getMCC(){
		return mcc;
	}
	public void setMNC(String mnc){
		this.mnc =mnc;
	}
	public String getMNC(){
		return mnc;
	}
	
	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}
	public String getMachineId() {
		return machineId;
	}
	
	public void setClientVersion(int version) {
		clientVersion = version;
	}
	
	public int getClientVersion() {
		return clientVersion;
	}
	
	public String getAppleId() {
		return appleId;
	}
	
	public String getGoogleId() {
		return googleId;
	}
	
	public String getExternalId() {
		return externalId;
	}
	
	public void setExternalId(String id) {
		externalId = id;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
	
	public void setPhotoUrl(String url) {
		photoUrl = url;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String pass) {
		password = pass;
	}
	
	/**
	 * True only when userType is not TypeGuest and convertGuest is set: userType TypeFacebook (0)
	 * with convertGuest true gives true, while userType TypeGuest (1) gives false whatever the
	 * flag says.
	 */
	public boolean isEligibleForGuestConversion() {
		return !(userType==TypeGuest) && convertGuest;
	}

}
