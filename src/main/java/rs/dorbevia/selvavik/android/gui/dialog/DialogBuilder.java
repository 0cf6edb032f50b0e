/*
 * Builds the app's dialogs. Each build method creates a dialog object (a DialogInfo with an icon
 * type, a DialogText, a TournamentDialogInfo or a dedicated dialog class), fills its title and
 * text from string resources or caller strings, and wires its center, left, right, close and back
 * listeners. None of these methods shows the dialog it returns; the caller does that, as the
 * listeners here do with activity.showDialog. The listeners act through activity.getApp(): click
 * sounds, player controller messages, user preferences, the tracker and the ads and tracking
 * switches. Some listeners cast the activity to LoadingActivity or LobbyActivity, so those dialogs
 * assume that activity type. The consent dialogs chain together: the multiple-consent text links
 * to the settings dialog, and its back action rebuilds the multiple-consent dialog.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.gui.LoadingActivity;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic.OnClosedCallback;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.lobby.RankDescriptor;
import rs.dorbevia.selvavik.android.gui.lobby.RankRegistry;
import rs.dorbevia.selvavik.android.gui.lobby.tournament.TournamentDialogInfo;
import rs.dorbevia.selvavik.android.gui.lobby.tournament.TournamentDialogOffer;
import rs.dorbevia.selvavik.android.gui.lobby.tournament.TournamentInfoWizard;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.communication.message.SignInCompleted;
import rs.selvavik.credits.message.Discount;
import rs.selvavik.credits.message.PaymentConfiguration;
import rs.selvavik.credits.message.RedeemVoucherCode;
import rs.selvavik.player.Notification;
import rs.selvavik.player.achievements.message.AchievementReward;
import rs.selvavik.player.commercialsurvey.message.CommercialSurvey;
import rs.selvavik.player.commercialsurvey.message.UpdateCampaignStatus;
import rs.selvavik.player.friendgift.message.FriendGift;
import rs.selvavik.player.league.message.PreviousLeagueInfo;
import rs.selvavik.player.message.DailyReward;
import rs.selvavik.player.message.LoadFriends;
import rs.selvavik.player.message.PlayerInfoBase;
import rs.selvavik.player.message.VideoPromotion;
import rs.selvavik.player.stats.UserStats;

/**
 * Holds no dialog state of its own, so one instance can build any number of dialogs; the only
 * field is the Resources used to resolve strings and compare texts.
 */
public class DialogBuilder
{
	/**
	 * Used for getString lookups and for the text comparison in buildNetworkProblemDialog; some
	 * methods read dimensions and colours from activity.getResources() instead.
	 */
	private Resources res;

	public DialogBuilder(Resources res)
	{
		this.res = res;
	}

	/**
	 * The close button is hidden and back is set to exit, so the caller's listener on the single
	 * OK button is the only visible action; the listener is passed as given, with no click sound
	 * or close added here.
	 */
	public DialogBasic buildUnsupportedClientVersion(final BaseActivity activity, final OnClickListener listener)
	{
		DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeUpdateVersion);
		dialog.setTitle(R.string.dialogs_title_update_required);
		dialog.setText(R.string.dialogs_text_update_required);
		dialog.hideCloseButton();
		dialog.setOnBackExit();
		dialog.addCenterButton(R.string.dialogs_action_ok, listener);
		return dialog;
	}

	/**
	 * Shared by the refused-connection, connection-problem and reconnection-failed builders. The
	 * text decides both the title and what OK does, so callers choose the behaviour through the
	 * string they pass.
	 */
	private DialogInfo buildNetworkProblemDialog(final BaseActivity activity, String text)
	{
		final DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeLoginProblem);
		// The check is a string comparison against the two guest resource texts, so it only
		// matches when the caller passes exactly those resolved strings, as the code-based
		// buildServerRefusedConnection does for its two guest codes.
		final boolean isGuestRelated = text.equals(res.getString(R.string.dialogs_text_guest_already_converted)) || 
				text.equals(res.getString(R.string.dialogs_text_guest_sign_in_suspended));
		if (isGuestRelated)
			dialog.setTitle(R.string.dialogs_title_notif);
		else
			dialog.setTitle(R.string.dialogs_title_network_problem);
		dialog.setText(text);
		dialog.hideCloseButton();
		dialog.setOnBackExit();
		// With the close button hidden and back set to exit, this OK button is the only way to
		// dismiss the dialog from inside it.
		dialog.addCenterButton(R.string.dialogs_action_ok, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.getApp().getSoundManager().playClick();
				// Guest-related texts keep the app running: the dialog closes and the options are
				// shown again. Any other text exits the application.
				if (isGuestRelated)
				{
					// The cast requires the activity to be a LoadingActivity whenever a
					// guest-related text was passed; any other activity type throws
					// ClassCastException here.
					dialog.close();
					((LoadingActivity)activity).showOptions();
				}
				else
				{
					activity.exitApplication();
				}
			}
		});
		return dialog;
	}
	
	/**
	 * Used when the server sends its own info text, so that text is shown as given instead of a
	 * built error message.
	 */
	private DialogInfo buildLoginInfoDialog(final LoadingActivity activity, String text, final OnClickListener onOkClicked)
	{
		DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeInfo);
		dialog.setTitle(res.getString(R.string.dialogs_title_notif));
		dialog.setText(text);
		dialog.addCenterButton(R.string.dialogs_action_ok, onOkClicked);
		// OK and close share one listener, so both exits run the same caller action; nothing is
		// added for back here.
		dialog.addCloseButtonListener(onOkClicked);
		return dialog;
	}
	
	/**
	 * Exits the application from OK; the close button is hidden, so the user cannot keep using the
	 * session after being kicked off.
	 */
	public DialogInfo buildKickOffDialog(final BaseActivity activity)
	{
		DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeLoginProblem);
		dialog.setTitle(R.string.dialogs_title_kick_off);
		dialog.setText(R.string.dialogs_text_login_kick_off);
		dialog.hideCloseButton();
		dialog.setOnBackExit();
		dialog.addCenterButton(R.string.dialogs_action_ok, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.getApp().getSoundManager().playClick();
				activity.exitApplication();
			}
		});
		return dialog;
	}

	/**
	 * Turns a sign-in result code into the text for buildNetworkProblemDialog.
	 */
	public DialogInfo buildServerRefusedConnection(final BaseActivity activity, int code)
	{
		// The two guest codes map to their own texts, which buildNetworkProblemDialog then
		// recognises as guest-related. Any other code becomes the refused text, then the
		// error-code label, a space and the number; for code 7 the result ends with " 7".
		String text = code == SignInCompleted.ConvertedGuestAccount ? res.getString(R.string.dialogs_text_guest_already_converted) : 
											code == SignInCompleted.GuestSignInSuspended ? res.getString(R.string.dialogs_text_guest_sign_in_suspended) :
												res.getString(R.string.dialogs_text_login_server_refused) + res.getString(R.string.dialogs_text_error_code) + " " + code; 
				
		return buildNetworkProblemDialog(activity, text);
	}
	
	/**
	 * Chooses between two dialogs: a server-supplied info text wins, otherwise the code decides
	 * the message.
	 */
	public DialogInfo buildServerRefusedConnection(final LoadingActivity activity, int code, String info, final OnClickListener onOkClicked)
	{
		// Both null and "" fall back to the code-based dialog, whose OK handling ignores
		// onOkClicked; only a non-empty info reaches the caller's listener.
		if (info == null || info.isEmpty())
			return buildServerRefusedConnection(activity,code); 
		else
			return buildLoginInfoDialog(activity, info, onOkClicked);
	}
	
	/**
	 * Maps a connection failure reason to a message. Reasons 0 to 5 each pick a fixed text, except
	 * reason 3, and any other value, including negatives, gets the unknown-problem text.
	 */
	public DialogInfo buildConnectionProblem(final BaseActivity activity, int reason)
	{
		switch (reason)
		{
			case 0:
				return buildNetworkProblemDialog(activity, res.getString(R.string.dialogs_text_login_facebook_problem));
			case 1:
				return buildNetworkProblemDialog(activity, res.getString(R.string.dialogs_text_login_server_problem));
			case 2:
				return buildNetworkProblemDialog(activity, res.getString(R.string.dialogs_text_login_ports_problem));
			case 3:
				// Reason 3 shows a message read from user preferences instead of a string
				// resource, so the shown text is whatever was stored there before this call.
				return buildNetworkProblemDialog(activity, activity.getApp().getUserPreferences().getMaintainingMessage());
			case 4:
				return buildNetworkProblemDialog(activity, res.getString(R.string.dialogs_text_login_google_problem));
			case 5:
				return buildNetworkProblemDialog(activity, res.getString(R.string.dialogs_text_login_google_no_eligible_account));
			default: return buildNetworkProblemDialog(activity, res.getString(R.string.dialogs_text_login_unknown));
		}
	}
	
	/**
	 * Starts from buildNetworkProblemDialog, so the close button is hidden, back exits and the
	 * first OK exits the application; the caller's listener is added as a further center button.
	 */
	public DialogInfo buildReconnectionFailed(final BaseActivity activity, final OnClickListener onOkClicked)
	{
		DialogInfo dialog = buildNetworkProblemDialog(activity, res.getString(R.string.dialogs_text_reconnection_failed));
		dialog.addCenterButton(R.string.dialogs_action_ok, onOkClicked);
		return dialog;
	}
	
	public DialogBasic buildReconnection(final BaseActivity activity)
	{
		return new DialogReconnecting(activity);
	}
	
	/**
	 * The notification type only picks the icon. Types other than the three cheater types keep the
	 * plain info icon.
	 */
	public DialogBasic buildNotificationDialog(final BaseActivity activity, final String text, final int type, final String title, final OnClickListener onOkClicked)
	{
		 int iconType = DialogInfo.IconTypeInfo;
		 
		 if (type == Notification.TYPE_CHEATER_INNOCENT)
			 iconType = DialogInfo.IconTypeCheaterInnocent;
		 else if (type == Notification.TYPE_CHETAER_SUSPECTED)
			 iconType = DialogInfo.IconTypeCheaterSuspected;
		 else if (type == Notification.TYPE_CHEATER_VERIFIED)
			 iconType = DialogInfo.IconTypeCheaterVerified;
		 
		 DialogInfo dialog = new DialogInfo(activity, iconType);
		 // Calls isEmpty on title, so title must not be null; an empty title falls back to the
		 // generic notification title.
		 dialog.setTitle(title.isEmpty() ? res.getString(R.string.dialogs_title_notif) : title);
		 dialog.setText(text);
		 
		 dialog.addCenterButton(R.string.dialogs_action_ok, onOkClicked);
		 // OK, close and back all use the caller's listener, so each way of leaving the dialog
		 // runs the same action.
		 dialog.addCloseButtonListener(onOkClicked);
		 dialog.setOnBackListener(onOkClicked);
		 return dialog;
	}
	
	/**
	 * Same wiring as buildNotificationDialog but with the tournament dialog layout and a fixed
	 * tournament title.
	 */
	public DialogBasic buildTournamentNotificationDialog(final BaseActivity activity, final String text, final OnClickListener onOkClicked)
	{
		 TournamentDialogInfo dialog = new TournamentDialogInfo(activity);
		 dialog.setTitle(R.string.tournament_dialog_title);
		 dialog.setText(text);
		 dialog.addCenterButton(R.string.dialogs_action_ok, onOkClicked);
		 dialog.addCloseButtonListener(onOkClicked);
		 dialog.setOnBackListener(onOkClicked);
		 return dialog;
	}
	
	/**
	 * The caller's onAction runs on any exit, after the dialog and the given wizard have been
	 * closed.
	 */
	public DialogBasic buildTournamentDialogPaymentFailed(final BaseActivity activity, final TournamentInfoWizard tournamentInfoWizard, final String text, final OnClickListener onAction)
	{
		final TournamentDialogInfo dialog = new TournamentDialogInfo(activity);
		dialog.setTitle(R.string.tournament_payment);
		dialog.setText(text);
		// One listener serves OK, back and close, so the wizard is closed no matter how the user
		// leaves.
		final OnClickListener okListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Order: close this dialog, then close the wizard through LobbyActivity, then
				// forward the same view to onAction. The cast requires the activity to be a
				// LobbyActivity.
				dialog.close();
				((LobbyActivity)activity).closeTournamentInfoWizard(tournamentInfoWizard);
				onAction.onClick(v);
			}
		};
		dialog.addCenterButton(R.string.ok, okListener);
		dialog.setOnBackListener(okListener);
		dialog.addCloseButtonListener(okListener);
		return dialog;
	}
	
	/**
	 * Offers an external survey. With continueToFtr false there are accept and ask-later buttons;
	 * with it true there is only accept, and dismissing opens the free tokens room dialog instead
	 * of reporting a decline.
	 */
	public DialogBasic buildSurveyDialog(final BaseActivity activity, final String header, final String content, final String disclaimer, final CommercialSurvey survey, final boolean continueToFtr)
	{		
		// The player id is read once, when the dialog is built, and every status message sent from
		// this dialog reuses it.
		final long userId = activity.getApp().getPlayerController().getPlayerInfo().id;
		final OnClickListener onEnableSurveyClicked = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The casts to DialogButton assume these listeners are only attached to dialog
				// buttons; closeParentDialog closes the dialog that owns the clicked button.
				activity.getApp().getSoundManager().playClick();
				((DialogButton)v).closeParentDialog();
				Intent viewIntent =	new Intent("android.intent.action.VIEW", Uri.parse(survey.surveyPath)); 
				activity.startNewActivity(viewIntent);
				// The browser is started before the status update is sent; each button sends its
				// own status value for the same campaign and player.
				activity.getApp().getPlayerController().sendMessage(new UpdateCampaignStatus(survey.campaignId, userId, 4));
			}
		};
		
		final OnClickListener onSurveyAskMeLaterClicked = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.getApp().getSoundManager().playClick();
				((DialogButton)v).closeParentDialog();
				// Ask-later only reports a status; it opens no other screen.
				activity.getApp().getPlayerController().sendMessage(new UpdateCampaignStatus(survey.campaignId, userId, 3));
			}
		};
		
		final OnClickListener onSurveyNoClick = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.getApp().getSoundManager().playClick();
				((DialogButton)v).closeParentDialog();

				// The close button reaches here. Without continueToFtr a decline status is sent;
				// with it no status is sent and the free tokens room dialog is shown instead.
				if (!continueToFtr)
					activity.getApp().getPlayerController().sendMessage(new UpdateCampaignStatus(survey.campaignId, userId, 2));
				else
					activity.showDialog(new FreeTokensRoomDialog(activity, 21));
			}
		};

		DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeInfo);
		dialog.setTitle(header);
		// A null or empty disclaimer leaves plain content text; otherwise the disclaimer is
		// appended and coloured.
		if (disclaimer == null || disclaimer.isEmpty())
		{
			dialog.setText(content);
		}
		else
		{
			// Two newlines separate content and disclaimer, and the coloured span starts at
			// content.length(), so it covers the newlines and the disclaimer. For content "Hi" and
			// disclaimer "X" the string is "Hi\n\nX" (length 5) and the span runs from 2 to 5.
			SpannableString spannable = new SpannableString(content + "\n\n" + disclaimer);
			int color = activity.getResources().getColor(R.color.dialog_title_text_version_2);
			spannable.setSpan(new ForegroundColorSpan(color), content.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			dialog.setText(spannable);
		}
		// The button width is widened before any buttons are added, for the longer survey labels.
		dialog.setButtonsWidth((int)activity.getApp().getResources().getDimension(R.dimen.dialog_button_extended_width));
		if (!continueToFtr)
		{
			dialog.addLeftButton(R.string.survey_accept, onEnableSurveyClicked);
			dialog.addRightButton(R.string.survey_ask_me_later, onSurveyAskMeLaterClicked);
		}
		else
			dialog.addCenterButton(R.string.survey_accept, onEnableSurveyClicked);
		// Only the close button is given the decline handling; this method adds no back listener.
		dialog.addCloseButtonListener(onSurveyNoClick);
		return dialog;
	}
	
	/**
	 * The OK button only closes the dialog; this method adds no sound, callback, close or back
	 * listener.
	 */
	public DialogBasic buildPaymentWaitingDialog(final BaseActivity activity)
	{				
		final DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeInfo);
		dialog.setTitle(R.string.dialogs_title_payment_waiting);
		dialog.setText(R.string.dialogs_text_payment_waiting);
		dialog.addCenterButton(R.string.dialogs_action_ok, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.close();
			}
		});
		return dialog;
	}
	
	public DialogBasic buildMaintainingDialog(final BaseActivity activity)
	{				
		final DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeInfo);
		dialog.setTitle(R.string.dialogs_title_notif);
		dialog.setText(R.string.dialogs_text_maintain);
		dialog.addCenterButton(R.string.dialogs_action_ok, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.close();
			}
		});
		return dialog;
	}
	
	public DialogBasic buildBirthdayDialog(final BaseActivity activity)
	{				
		final DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeInfo);
		dialog.setTitle(R.string.dialogs_title_birthday);
		dialog.setText(R.string.dialogs_text_birthday);
		dialog.addCenterButton(R.string.dialogs_action_ok, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.close();
			}
		});
		return dialog;
	}
	
	/**
	 * Uses the challenge layout and fills its views by id, so that layout must contain user_image,
	 * user_name, title_icon, title_name and rating_count.
	 */
	public DialogBasic buildFriendChallangeDialog(final BaseActivity activity, final PlayerInfoBase base, final OnClickListener acceptListener, final OnClickListener declineListener)
	{
		DialogBasic dialog = new DialogBasic(activity, R.layout.challange_dialog_layout);
		dialog.setTitle(R.string.dialogs_title_challange);
		dialog.addLeftButton(R.string.dialogs_action_accept, acceptListener);
		dialog.addRightButton(R.string.dialogs_action_cancel, declineListener);

		// The same dimension is read for width and height, so the avatar is requested as a square.
		activity.getApp().getImageManager().displayImage(base, (ImageView)dialog.dialogContent.findViewById(R.id.user_image),
				(int)activity.getResources().getDimension(R.dimen.challenge_dialog_picture_size), (int)activity.getResources().getDimension(R.dimen.challenge_dialog_picture_size));	
		
		FontTextView userName = (FontTextView)dialog.dialogContent.findViewById(R.id.user_name);
		userName.setText(base.name);
		// The rank descriptor supplies both the large icon and the localised title name shown
		// under the avatar.
		RankDescriptor descriptor = RankRegistry.instance().getRangDescriptor(base.rank);

		ImageView title = (ImageView)dialog.dialogContent.findViewById(R.id.title_icon);
		title.setImageResource(descriptor.getLargeIconResource());

		FontTextView titleName = (FontTextView)dialog.dialogContent.findViewById(R.id.title_name);
		titleName.setText(descriptor.getName(activity));

		FontTextView rating = (FontTextView)dialog.dialogContent.findViewById(R.id.rating_count);		
		// Concatenating with "" turns the numeric points into a string for setText.
		rating.setText("" + base.rankingPoints);
		
		return dialog;
	}
	
	public DialogBasic buildBuyBoosterDialog(final BaseActivity activity, final OnClickListener onBuyConfirmed)
	{
		DialogBasic dialog = new BuyBoosterDialog(activity, onBuyConfirmed);
		dialog.setTitle(R.string.booster_dialog_title);
		return dialog;
	}
	
	public DialogBasic buildAchievementWonDialog(final BaseActivity activity, final AchievementReward message)
	{
		return new DialogAchievementWon(activity, message);
	}

	/**
	 * Unlike buildAchievementWonDialog, this version gets an accept button here that plays a click
	 * and closes the dialog.
	 */
	public DialogBasic buildAchievementWonDialogVersion2(final BaseActivity activity, final AchievementReward message)
	{
		DialogAchievementWonVersion2 dialog = new DialogAchievementWonVersion2(activity, message);
		dialog.addCenterButton(R.string.dialogs_action_accept, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.getApp().getSoundManager().playClick();
				dialog.close();
			}
		});
		return dialog;
	}
	
	public DialogBasic buildWeeklyLeagueDialogVersion2(final BaseActivity activity, final PreviousLeagueInfo message)
	{
		return new DialogWeeklyLeagueVersion2(activity, message);
	}

	/**
	 * Returns the concrete type so the caller can use members of DialogDailyTokensVersion2 that
	 * DialogBasic does not have.
	 */
	public DialogDailyTokensVersion2 buildDailyTokensDialogVersion2(final BaseActivity activity, final DailyReward message)
	{
		DialogDailyTokensVersion2 dialog = new DialogDailyTokensVersion2(activity, R.layout.daily_tokens_dialog_version_2, message);
		dialog.setTitle(R.string.daily_tokens_version_2);
		return dialog;
	}

	public DialogBasic buildNoPaymentDialog(final BaseActivity activity)
	{
		final DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeInfo);
		dialog.setTitle(R.string.no_payment);
		dialog.setText(R.string.no_payment_provider);
		dialog.addCenterButton(R.string.ok, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.getApp().getSoundManager().playClick();
				dialog.close();
			}
		});
		return dialog;
	}
	
	public DialogFriendGift buildFriendGiftDialog(final BaseActivity activity, final FriendGift friendGift)
	{
		DialogFriendGift dialog = new DialogFriendGift(activity, friendGift);
		dialog.setTitle(R.string.dialogs_title_friend_gift);
		dialog.addCenterButton(R.string.dialogs_action_ok, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.close();
			}
		});
		return dialog;
	}

	/**
	 * The Buy button closes this dialog and then opens the buy-tokens dialog with true; the caller
	 * provides the text.
	 */
	public DialogBasic buildInsufficientTokensDialog(final BaseActivity activity, final String message)
	{
		final DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeInfo);
		dialog.setTitle(R.string.out_of_tokens);
		dialog.setText(message);
		dialog.addCenterButton(R.string.buy, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.getApp().getSoundManager().playClick();
				dialog.close();
				// The dialog is closed before the next one is shown, so the two are not open at
				// the same time.
				activity.showBuyTokensDialog(true);
			}
		});
		return dialog;
	}
	
	/**
	 * Same flow as buildInsufficientTokensDialog but with a fixed guest text; it takes a
	 * LobbyActivity.
	 */
	public DialogBasic buildInsufficientTokensGuestInfoDialog(final LobbyActivity activity)
	{
		final DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeInfo);
		dialog.setTitle(R.string.out_of_tokens);
		dialog.setText(R.string.out_of_tokens_guest);
		dialog.addCenterButton(R.string.buy, new OnClickListener()
															{
																@Override
																public void onClick(View v)
																{
																	activity.getApp().getSoundManager().playClick();
																	dialog.close();
																	activity.showBuyTokensDialog(true);
																}
															});
		return dialog;
	}
	
	/**
	 * The closed callback is registered on the dialog, and the reactivate button gets the caller's
	 * listener as given, with no close or sound added here.
	 */
	public DialogBasic buildReactivationOfferDialog(final BaseActivity activity, final String message,
			final OnClickListener releloginListener, final OnClosedCallback closedCallback)
	{
		final DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeInfo);
		dialog.setTitle(activity.getApp().getResources().getString(R.string.dialog_title_reactivate_account));
		dialog.setText(message);
		dialog.setOnClosed(closedCallback);
		dialog.addCenterButton(activity.getApp().getResources().getString(R.string.dialog_action_reactivate_account), releloginListener);
		return dialog;
	}
	
	/**
	 * Yes plays a click and exits the application; No plays a click and only closes the dialog.
	 */
	public DialogBasic buildExitGameDialog(final BaseActivity activity)
	{
		final DialogText exitDialog = new DialogText(activity, activity.getResources().getString(R.string.exit_game));
		exitDialog.addLeftButton(R.string.yes, new OnClickListener()
											    						{
																			@Override
																			public void onClick(View v)
																			{
																				activity.getApp().getSoundManager().playClick();
																				activity.exitApplication();
																			}
												    					});
		exitDialog.addRightButton(R.string.no, new OnClickListener()
												    					{
																			@Override
																			public void onClick(View v)
																			{
																				activity.getApp().getSoundManager().playClick();
																				exitDialog.close();
																			}
												    					});
		exitDialog.setText(R.string.are_you_sure_exit);
		exitDialog.setLargeTextSize();
		return exitDialog;
	}
	
	public DialogBasic buildGuestAccountConversionDialog(final BaseActivity activity)
	{
		final DialogGuestAccountConversion dialog = new DialogGuestAccountConversion(activity, activity.getResources().getString(R.string.dialogs_title_guest_account_conversion));
		dialog.setSmallFooter();
		return dialog;
	}
	
	/**
	 * Both buttons record the user's answer in preferences before acting, true for rate and false
	 * for later.
	 */
	public DialogBasic buildRateGameDialog(final BaseActivity activity)
	{
		final DialogRateGame dialog = new DialogRateGame(activity);
		dialog.addLeftButton(R.string.rate, new OnClickListener()
											    						{
																			@Override
																			public void onClick(View v)
																			{
																				activity.getApp().getSoundManager().playClick();
																				// The response is saved before the store intent
																				// starts, so it is kept even if starting the
																				// activity fails.
																				activity.getApp().getUserPreferences().setRatingResponse(true);
																				// The store page address is built from this app's
																				// own package name.
																				String urlString = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
																		    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
																		    activity.startNewActivity(intent);
																		    dialog.close();
																			}
												    					});
		dialog.addRightButton(R.string.later, new OnClickListener()
									    					{
																@Override
																public void onClick(View v)
																{
																	activity.getApp().getSoundManager().playClick();
																	activity.getApp().getUserPreferences().setRatingResponse(false);
																	dialog.close();
																}
									    					});
		dialog.setTitle(R.string.rate_game);
		dialog.setText(R.string.would_you_rate_game);
		return dialog;
	}
	
	/**
	 * Back and close share the caller's backListener; the resume action and payoff percent go into
	 * the DialogResumeGame constructor.
	 */
	public DialogBasic buildResumeGameDialog(final BaseActivity activity, final int payoffPercent, final OnClickListener resumeListener, final OnClickListener backListener)
	{
		DialogBasic dialog = new DialogResumeGame(activity, res.getString(R.string.dialogs_text_resume_game), resumeListener, payoffPercent);
		dialog.setTitle(R.string.dialogs_title_resume_game);
		dialog.setOnBackListener(backListener);
		dialog.addCloseButtonListener(backListener);
		return dialog;
	}

	/**
	 * Switches to the large dialog and then sets an extra-small text size read from dimensions;
	 * this method adds no buttons.
	 */
	public DialogBasic buildEqualScoreDialog(final BaseActivity activity)
	{
		final DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeEqualScore);
		dialog.setTitle(R.string.dialogs_equal_score_title);
		dialog.setText(R.string.dialogs_equal_score_text);
		dialog.setLargeDialog();
		dialog.setTextSize(activity.getResources().getDimension(R.dimen.dialog_extra_small_text_size));
		return dialog;
	}
	
	/**
	 * Single-step consent: the close button is hidden, so accept is the only button this method
	 * adds.
	 */
	public DialogBasic buildGDPRDialogSingle(final BaseActivity activity)
	{
		final DialogText dialog = new DialogText(activity, res.getString(R.string.gdpr_title));
		dialog.setLinksClickable();
		dialog.setText(Html.fromHtml(res.getString(R.string.gdpr_single_text)));
		dialog.setLargeTextSize();
		dialog.setAdaptiveTextContainer();
		dialog.hideCloseButton();
		dialog.addCenterButton(res.getString(R.string.dialogs_action_accept), new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.getApp().getSoundManager().playClick();
				// Consent is stored first, then tracking and ads SDKs are enabled, then the
				// acceptance is tracked, then the dialog closes.
				activity.getApp().getUserPreferences().setConsent(UserPreferences.ConsentObtained);
				activity.getApp().updateTracking(true);
				activity.getApp().updateAdsSdks(true);
				activity.getApp().getTracker().trackAction("gdpr_s_accept_all");
				dialog.close();
			}
		});
		return dialog;
	}
	
	/**
	 * Building this dialog turns tracking and ads SDKs off at once, before the user picks
	 * anything. Save records consent and the chosen values; back and close reset the choices and
	 * return to the multiple-consent dialog.
	 */
	public DialogBasic buildGDPRDialogSettings(final BaseActivity activity)
	{
		// This runs during building, not on a click, so opening the settings from the link in the
		// multiple-consent dialog disables both right away.
		activity.getApp().updateTracking(false);
		activity.getApp().updateAdsSdks(false);
		final DialogBasic dialog = new DialogGDPRSettings(activity);
		dialog.setTitle(res.getString(R.string.gdpr_settings_title));
		dialog.addRightButton(res.getString(R.string.save), new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.getApp().getSoundManager().playClick();
				activity.getApp().getUserPreferences().setConsent(UserPreferences.ConsentObtained);

				// The two choices are sent as the strings "true" or "false" by comparing the
				// stored values with their On constants; any other stored value becomes "false".
				Bundle firebaseBundle = new Bundle();
				firebaseBundle.putString("terms_of_service", "accepted");
				firebaseBundle.putString("personalized_ads", (activity.getApp().getUserPreferences().getPersonalizedAds() == UserPreferences.PersonalizedAdsOn) ? "true" : "false");
				firebaseBundle.putString("gameplay_analysis", (activity.getApp().getUserPreferences().getGameplayAnalysis() == UserPreferences.GameplayAnalysisOn) ? "true" : "false");
				activity.getApp().getTracker().trackAction("gdpr_m_accept_selection", firebaseBundle);
				dialog.close();
			}
		});
		// Back and close share this listener: it closes the settings, sets both choices back to On
		// and shows a freshly built multiple-consent dialog.
		OnClickListener backListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.close();
				// The choices are reset after the close and before the new dialog is built, so the
				// new dialog starts with both set to On.
				activity.getApp().getUserPreferences().setPersonalizedAds(UserPreferences.PersonalizedAdsOn);
				activity.getApp().getUserPreferences().setGameplayAnalysis(UserPreferences.GameplayAnalysisOn);
				activity.showDialog(buildGDPRDialogMultiple(activity));
			}
		};
		dialog.addLeftButton(res.getString(R.string.back), backListener);
		dialog.addCloseButtonListener(backListener);
		return dialog;
	}
	
	/**
	 * Shows the consent text with a clickable line that switches to the settings dialog; accept
	 * enables ads SDKs and tracking and records consent.
	 */
	public DialogBasic buildGDPRDialogMultiple(final BaseActivity activity)
	{
		final DialogText dialog = new DialogText(activity, res.getString(R.string.gdpr_title));
		// A separate SpannableString is used because the clickable span is attached to this text,
		// which is appended after the HTML body.
		SpannableString editClean = new SpannableString(res.getString(R.string.gdpr_list_of_consents));
		ClickableSpan click = new ClickableSpan() {
		    @Override
		    public void onClick(View textView) {
				dialog.close();
				activity.showDialog(buildGDPRDialogSettings(activity));
				activity.getApp().getTracker().trackAction("gdpr_edit_dialog_shown");
		    }
		};
		// The span runs from index 1 to the end of the same resource string, so the first
		// character is not clickable; flags 0 give the default span behaviour.
		editClean.setSpan(click, 1, res.getString(R.string.gdpr_list_of_consents).length(), 0);
		dialog.setText(Html.fromHtml(res.getString(R.string.gdpr_multiple_text)));
		dialog.setMediumTextSize();
		dialog.setAdaptiveTextContainer();
		dialog.multiplyMarginValue(3);
		dialog.setGravity(Gravity.LEFT);
		// Appended after the text size, margin and left gravity are set, so it follows the HTML
		// body as one block.
		dialog.appendText(editClean);

		// Set after the append so that both the HTML links and the clickable span respond to
		// touches.
		dialog.setLinksClickable();
		dialog.hideCloseButton();
		dialog.addCenterButton(res.getString(R.string.dialogs_action_accept), new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.getApp().getSoundManager().playClick();
				activity.getApp().getUserPreferences().setConsent(UserPreferences.ConsentObtained);
				activity.getApp().updateAdsSdks(true);
				activity.getApp().updateTracking(true);
				activity.getApp().getTracker().trackAction("gdpr_m_accept_all");
				dialog.close();
			}
		});
		return dialog;
	}
	
	/**
	 * Yes gets the caller's onLogout as given; No plays a click and closes the dialog.
	 */
	public DialogBasic buildLogoutDialog(final BaseActivity activity, final OnClickListener onLogout)
	{
		final DialogText dialog = new DialogText(activity, res.getString(R.string.logout_game));
		dialog.setText(res.getString(R.string.are_you_sure_logout));
		dialog.setLargeTextSize();
		dialog.addLeftButton(R.string.yes, onLogout);
		dialog.addRightButton(R.string.no, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.getApp().getSoundManager().playClick();
				dialog.close();
			}
		});
		return dialog;
	}
	
	public DialogBasic buildBuyTokensDialog(final BaseActivity activity, PaymentConfiguration configuration)
	{
		return new DialogBuyTokensVer2(activity, R.layout.dialog_shop_layout_ver2, R.layout.dialog_buy_tokens, configuration);
	}
	
	public DialogBasic buildDiscountsDialog(final BaseActivity activity, final Discount discount)
	{
		return new DialogDiscount(activity, discount);
	}
	
	/**
	 * The title is a literal string, not a resource; OK plays a click and closes.
	 */
	public DialogBasic buildStatsDialog(final BaseActivity activity, final UserStats stats)
	{
		final DialogBasic dialog = new DialogStatistics(activity, stats);
		dialog.setTitle("Statistika igrača");
		
		dialog.addCenterButton(R.string.dialogs_action_ok, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.getApp().getSoundManager().playClick();
				dialog.close();
			}
		});
		
		return dialog;
	}

	public DialogBasic buildTournamentDialogOffer(final BaseActivity activity)
	{
		return new TournamentDialogOffer(activity, 300);
	}
	
	public DialogBasic buildSettingsDialog(final LobbyActivity activity, final OnClickListener onLogutClick)
	{
		DialogBasic dialog = new DialogSettings(activity, onLogutClick);
		dialog.setSmallFooter();
		return dialog;
	}
	
	public DialogBasic buildDeleteAccountDialog(final LobbyActivity activity)
	{
		return new DialogDeleteAccount(activity);
	}
	
	public DialogBasic buildRewardVideoConsentDialog(final BaseActivity activity)
	{
		return new DialogRewardVideoConsent(activity);
	}
	
	public DialogBasic buildTournamentDialogInfo(final BaseActivity activity, final int textId)
	{
		final TournamentDialogInfo dialog = new TournamentDialogInfo(activity);
		dialog.setTitle(R.string.tournament);
		dialog.setText(textId);
		dialog.addCenterButton(R.string.ok, new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				dialog.close();
			}
		});
		return dialog;
	}
	
	/**
	 * OK sends the typed code only when it is not empty; both OK and close clear the input focus
	 * before closing.
	 */
	public DialogBasic buildRedeemVoucherDialog(final BaseActivity activity)
	{
		final DialogRedeemVoucher dialog = new DialogRedeemVoucher(activity);
		dialog.setTitle(R.string.dialog_redeem_voucher_title);
		dialog.addCenterButton(R.string.ok, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RedeemVoucherCode code = new RedeemVoucherCode();
				code.code = dialog.getCurrentText();
				// An empty entry is not sent; the dialog still closes.
				if (!code.code.isEmpty())
					activity.getApp().getPlayerController().sendMessage(code);
				// Focus is cleared before close on both paths, so the input loses focus before the
				// dialog goes away.
				dialog.clearEditTextFocus(activity);
				dialog.close();
			}
		});
		dialog.addCloseButtonListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.clearEditTextFocus(activity);
				dialog.close();
			}
		});
		return dialog;
	}
	
	/**
	 * Same yes and no behaviour as buildExitGameDialog, but with the tournament layout and
	 * tournament exit text.
	 */
	public DialogBasic buildExitTournamentGameDialog(final BaseActivity activity)
	{
		final TournamentDialogInfo exitDialog = new TournamentDialogInfo(activity);
		exitDialog.addLeftButton(R.string.yes, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.getApp().getSoundManager().playClick();
				activity.exitApplication();
			}
		});
		exitDialog.addRightButton(R.string.no, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.getApp().getSoundManager().playClick();
				exitDialog.close();
			}
		});
		exitDialog.setTitle(R.string.exit_game);
		exitDialog.setText(R.string.exit_tournament_game_text);
		return exitDialog;
	}
	
	public DialogBasic buildTournamentDialogUnavailable(final BaseActivity activity, final String text)
	{
		final TournamentDialogInfo dialog = new TournamentDialogInfo(activity);
		dialog.setTitle(R.string.tournament_unavailable);
		dialog.setText(text);
		dialog.addCenterButton(R.string.ok, new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				dialog.close();
			}
		});
		return dialog;
	}
	
	/**
	 * One listener serves OK, close and back, so leaving the dialog in any way also leaves the
	 * current screen and marks the tournament as finished.
	 */
	public TournamentDialogInfo buildTournamentFinishedDialog(final BaseActivity activity)
	{
		final TournamentDialogInfo dialog = new TournamentDialogInfo(activity);
		dialog.setTitle(R.string.tournament_finished);
		dialog.setText(R.string.tournament_finished_text);

		final OnClickListener okListener = new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				// Order: close the dialog, run the activity's back action, then mark the
				// tournament finished through a LobbyActivity cast, which requires a
				// LobbyActivity.
				dialog.close();
				activity.onBackPressed();
				((LobbyActivity)activity).setTournamentFinished();
			}
		};
		dialog.addCenterButton(R.string.ok, okListener);
		dialog.addCloseButtonListener(okListener);
		dialog.setOnBackListener(okListener);
		return dialog;
	}
	
	public TournamentDialogInfo buildTournamentSmsPaymentInProgress(final BaseActivity activity)
	{
		final TournamentDialogInfo dialog = new TournamentDialogInfo(activity);
		dialog.setTitle(R.string.tournament_sms_payment_in_progress);
		dialog.setText(R.string.tournament_sms_payment_in_progress_text);
		dialog.addCenterButton(R.string.ok, new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				dialog.close();
			}
		});
		return dialog;
	}
	
	/**
	 * The close button is hidden, so OK and back, which share one listener, are the exits this
	 * method provides.
	 */
	public DialogInfo buildFriendConfirmationDialog(final BaseActivity activity)
	{
		final DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeInvite);
		dialog.setTitle(R.string.friend_invite_title);
		dialog.setText(R.string.friend_invite_text);
		final OnClickListener okListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Sends a friend load request with an empty id array before closing.
				activity.getApp().getPlayerController().sendMessage(new LoadFriends(new String[0]));
				dialog.close();
			}
		};
		dialog.addCenterButton(R.string.ok, okListener);
		// Back runs the same listener, so pressing back also sends the friend load request.
		dialog.setOnBackListener(okListener);
		dialog.hideCloseButton();
		return dialog;
	}
	
	/**
	 * The caller's callback is registered for when the dialog closes, and the back listener is set
	 * to null.
	 */
	public DialogBasic buildRatePlayerDialog(final BaseActivity activity, final long opponentId, final OnClosedCallback onClosedCallback)
	{
		final DialogBasic dialog = new DialogRatePlayer(activity, opponentId);
		dialog.setOnClosed(onClosedCallback);
		dialog.setOnBackListener(null);
		return dialog;
	}
	
	/**
	 * The close button only closes the dialog; reward handling goes to the onRewardEarned passed
	 * into the dialog's constructor.
	 */
	public DialogBasic buildDialogPromotionVideo(final BaseActivity activity, final VideoPromotion videoPromotion, final DialogPromotionRewardedVideo.OnRewardEarned onRewardEarned)
	{
		final DialogPromotionRewardedVideo dialog = new DialogPromotionRewardedVideo(activity, R.layout.promotion_rewarded_dialog, videoPromotion, onRewardEarned);
		dialog.addCloseButtonListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.close();
			}
		});
		// back press is ignored for this dialog
		dialog.setOnBackListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
			}
		});
		return dialog;
	}
	
	/**
	 * The more-info button closes this dialog and then opens the buy-tokens dialog, passing false
	 * where the insufficient-tokens dialogs pass true.
	 */
	public DialogBasic buildRemoveAdsDialog(final BaseActivity activity)
	{
		DialogInfo dialog = new DialogInfo(activity, DialogInfo.IconTypeNoAds);
		dialog.setTitle(R.string.dialog_remove_ads_title);
		dialog.setText(R.string.dialog_remove_ads_text);
		dialog.addCenterButton(R.string.more_info, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.close();
				// Called after close, so the buy-tokens dialog is not shown on top of this one.
				activity.showBuyTokensDialog(false);
			}
		});
		return dialog;
	}
}
