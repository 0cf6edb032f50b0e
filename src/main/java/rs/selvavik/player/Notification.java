/*
 * Describes a player notification as public fields: text, title, status, type, priority, issue
 * time, an optional link and a validity period in days. The static codes supply the values for the
 * status, priority and type fields. isCheaterNotif groups three of the type codes.
 */
package rs.selvavik.player;

public class Notification {

	public long fId;

	public String fText;
	public int fStatus;
	public int fType;
	public int fPriority;
	public long fIssued;
	public String fLinkCaption;
	public String fLinkURL;
	public int fDaysValid;
	public String fTitle;

	public static int STATUS_READ = 0;
	public static int STATUS_NOT_READ = 1;

	public static int PRIORITY_NORMAL = 0;
	public static int PRIORITY_URGENT = 1;

	public static int TYPE_GOLD_TOKENS = 1;
	public static int TYPE_SILVER_TOKENS= 2;
	public static int TYPE_RANK = 3;
	public static int TYPE_INFO = 4;
	public static int TYPE_APPEAL = 5;
	public static int TYPE_INVITE_FRIEND = 6;
	public static int TYPE_ACHIEVEMENT = 7;
	public static int TYPE_PREMIUM = 8;
	public static int TYPE_CHEATING = 9;
	public static int TYPE_TOURNAMENT_FINISHED = 10;

    public static int TYPE_TOURNAMENT_PAYMENT_SUCCESFULL        = 11;
    public static int TYPE_TOURNAMENT_PAYMENT_UNSUCCESFULL      = 12;
    public static int TYPE_CHEATER_INNOCENT                     = 13;
    public static int TYPE_CHETAER_SUSPECTED                    = 14;
    public static int TYPE_CHEATER_VERIFIED                     = 15;

    public static int TYPE_CAMPAIGN_REWARD                      = 16;
	
	
	/**
	 * Starts as an unread, normal-priority info notice with empty text and link, valid for 10
	 * days. fId and fIssued stay 0 and fTitle stays null.
	 */
	public Notification(){
		
		this.fText = "";
		this.fStatus = STATUS_NOT_READ;
		this.fType = TYPE_INFO;
		this.fPriority = PRIORITY_NORMAL;
		this.fLinkCaption = "";
		this.fLinkURL = "";
		this.fDaysValid = 10;

	}
	
	public Notification(long id, String text, int status, int type, int priority, long issued, String aLinkCaption, String aLinkURL, int aDaysValid, String aTitle)
	{
		this.fText = text;
		this.fId = id;
		this.fStatus = status;
		this.fType = type;
		this.fPriority = priority;
		this.fIssued = issued;
		this.fLinkCaption = aLinkCaption;
		this.fLinkURL = aLinkURL;
		this.fDaysValid = aDaysValid;
		this.fTitle = aTitle;
	}

    public Notification(long id, String text, int status, int type, int priority, long issued)
    {

        // Delegates with empty link fields, an empty title and the same 10-day validity that the
        // no-argument constructor uses.
        this(id,text,status,type,priority,issued,"","", 10,"");

    }

	
    /**
     * True only for types 13, 14 and 15. For example, TYPE_CHEATING (9) returns false.
     */
    public boolean isCheaterNotif()
    {
        return this.fType == TYPE_CHEATER_INNOCENT || this.fType == TYPE_CHETAER_SUSPECTED || this.fType == TYPE_CHEATER_VERIFIED;
    }



}
