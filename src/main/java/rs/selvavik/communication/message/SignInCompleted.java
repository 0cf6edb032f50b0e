/*
 * Sign-in reply sent to a client: an integer status taken from the static codes, with an optional
 * ban end date, guest conversion flag, external id, description and store link.
 */
package rs.selvavik.communication.message;

import java.util.Date;

/**
 * Message that is sent to the client that connects to server confirming or
 * explaining reasons of failure of sign in.
 *
 */
public class SignInCompleted extends ServerEvent {

	public String storeUrl;
	/**
	 * Status codes; because they are static, Message.toString skips them and prints only instance
	 * fields.
	 */
	public static int Successful = 0;
	public static int TooManyUsers = 1;
	public static int ServerProblem = 2;
	public static int ServerMaintaining = 3;
	public static int Banned = 4;
	public static int WrongTPId = 5;
	public static int AuthenticationFailed = 6;
	public static int BannedAsFalseAccount = 7;
	public static int BannedAsCheater = 8;
	public static int UnBannedAsCheater = 9;
	public static int UnsupportedClientVersion = 10;
	public static int SessionExpired = 11;
	public static int ConvertedGuestAccount = 12;
	public static int GuestSignInSuspended = 13;
	public static int InvalidFaceboookId = 14;
	public static int ReactivationOffer = 15;
	public static int ReactivationFailed = 16;
	public static int ReactivationSuccessful = 17;
	public static int RegistrationFeedback = 18;
	public static int AccountNotRegistered = 19;
	
	public int status;
	public Date banUntilDate = null;
	public boolean showGuestConversionDialog;
	public String externalId;
	public String description = null;

	/**
	 * A reply built this way reports success (0); the boolean constructor chains here to keep that
	 * status.
	 */
	public SignInCompleted(){
		status = Successful;
	}
	
	/**
	 * Leaves banUntilDate and description null; the constructors below chain here and then fill in
	 * one or two extra fields.
	 */
	public SignInCompleted(int status){
		this.status = status;
	}
	
	public SignInCompleted(boolean showGuestConversionDialog){
		this();
		this.showGuestConversionDialog = showGuestConversionDialog;
	}
	
	public SignInCompleted(int status, Date banUntilDate){
		this(status);
		this.banUntilDate = banUntilDate;
	}
	
	public SignInCompleted(int status, String externalId, String message){
		this(status);
		this.externalId = externalId;
		this.description = message;
	}
	
	public SignInCompleted(int status, String message){
		this(status);
		this.description = message;
	}
}
