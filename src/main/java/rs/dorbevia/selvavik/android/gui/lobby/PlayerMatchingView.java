/*
 * Drives the lobby screen that searches for a random opponent or shows a friend's challenge, then
 * lets the player accept or decline within a countdown. Server messages arrive through the
 * handlers registered in buildHandlers. An AcceptGame fills the opponent panel and slides in the
 * controls, and the end of that slide starts the countdown. An OpponentStartGameResponse shows the
 * opponent's choice and, on a refusal, either closes the view for a friend game or restarts the
 * search. The player's own choice goes out as a StartGameResponse, with 1 for accept and 2 for
 * decline, and expiry of the countdown counts as a decline. The gameType and goingBack fields are
 * shared by these paths and decide whether an opponent refusal closes the view, restarts the
 * search or is ignored.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.TimeoutHandlerIF;
import rs.dorbevia.selvavik.android.TimerHandlerIF;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.ControlledView;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ParallelAnimator;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.animation.SearchOpponentAnimator;
import rs.dorbevia.selvavik.android.gui.animation.SequenceAnimator;
import rs.dorbevia.selvavik.android.gui.animation.StartAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.games.GameTimer;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.gui.widget.RoundedImageView;
import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.player.message.AcceptGame;
import rs.selvavik.player.message.CancelPlayRandom;
import rs.selvavik.player.message.OpponentStartGameResponse;
import rs.selvavik.player.message.PlayNowRandom;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.StartGameResponse;

public class PlayerMatchingView extends ControlledView {

	/**
	 * Compared in onTick with the whole seconds left: below ORANGE_TIMEOUT the ring turns orange,
	 * below RED_TIMEOUT it turns red.
	 */
	private static final int ORANGE_TIMEOUT = 5;
	private static final int RED_TIMEOUT = 2;
	/**
	 * Countdown shared by startTimer, which starts it for each offer, and stopTimer, which cancels
	 * it.
	 */
	private GameTimer matchingTimer = new GameTimer();
	private ProgressBar timerProgressBar;
	private DialogButton confirmBtn;
	private FontTextView cancelBtn;
	private FontTextView toolbarText;
	private SearchOpponentAnimator searchOpponent;
	private RelativeLayout topContainer;
	private FontTextView blueName;
	private FontTextView redName;
	private RoundedImageView redImage;
	private ImageView backBtn;
	private RoundedImageView redImageTop;
	private RotateAnimation rotate;
	private RelativeLayout controlsContainer;
	private PlayerController playerController;
	private RelativeLayout toolbar;
	private RelativeLayout redPlayerContainer;
	private RelativeLayout bluePlayerContainer;
	private FontTextView timerText;
	private FontTextView blueTitleName;
	private FontTextView redTitleName;
	private ImageView blueTitleIcon;
	private ImageView redTitleIcon;
	private FontTextView blueRatingCount;
	private FontTextView redRatingCount;
	private ImageView blueRatingIcon;
	private ImageView redRatingIcon;
	private ImageView blueConfirmed;
	private ImageView redConfirmed;
	/**
	 * Length of the current countdown in whole seconds, set in startTimer and read by each tick to
	 * turn remaining time into elapsed progress.
	 */
	private int max;
	private ScrollView svTop;
	private ScrollView svBottom;
	private RoundedImageView blueImage;
	private TimeoutHandlerIF timeoutHandler;
	/**
	 * Type of the last offered game, where 0 marks a game with a friend; it stays -1 until the
	 * first AcceptGame arrives.
	 */
	private int gameType = -1;
	/**
	 * Set when this player leaves by back or decline, so an opponent refusal arriving meanwhile
	 * does not start the give-up sequence; cleared when the show-matching animation ends.
	 */
	private boolean goingBack = false;

	public PlayerMatchingView(Context context) {
		super(context);
	}

	/**
	 * Inflates the layout into this view and caches its children. The search animator is built
	 * here, so getSearchAnimator has one before any message arrives.
	 */
	public PlayerMatchingView(LobbyActivity activity) {
		super(activity);
		inflate(activity, R.layout.player_matching_view, this);
		playerController = getApp().getPlayerController();
		this.topContainer = (RelativeLayout) findViewById(R.id.players_matching_top_container);
		this.toolbar = (RelativeLayout) findViewById(R.id.players_matching_toolbar);
		this.toolbarText = (FontTextView) findViewById(R.id.player_matching_toolbar_text);
		this.redPlayerContainer = (RelativeLayout) findViewById(R.id.red_player_container);
		this.bluePlayerContainer = (RelativeLayout) findViewById(R.id.blue_player_container);

		this.controlsContainer = (RelativeLayout) findViewById(R.id.controls_container);
		this.backBtn = (ImageView) findViewById(R.id.back_btn);
		this.timerProgressBar = (ProgressBar) findViewById(R.id.timer_progress_bar);
		this.timerText = (FontTextView) findViewById(R.id.timer_progress_text);
		this.confirmBtn = (DialogButton) findViewById(R.id.confirm_btn);
		this.cancelBtn = (FontTextView) findViewById(R.id.cancel_game_btn);
		this.blueName = (FontTextView) findViewById(R.id.blue_name);
		this.redName = (FontTextView) findViewById(R.id.red_name);
		this.blueImage = (RoundedImageView) findViewById(R.id.blue_image);
		this.redImage = (RoundedImageView) findViewById(R.id.red_opponent_image);
		this.redImageTop = (RoundedImageView) findViewById(R.id.red_image_top);

		this.blueTitleName=(FontTextView)findViewById(R.id.title_name_blue);
		this.redTitleName=(FontTextView)findViewById(R.id.title_name_red);
		this.blueTitleIcon=(ImageView)findViewById(R.id.title_icon_blue);
		this.redTitleIcon=(ImageView)findViewById(R.id.title_icon_red);
		this.blueRatingCount=(FontTextView)findViewById(R.id.rating_count_blue);
		this.redRatingCount=(FontTextView)findViewById(R.id.rating_count_red);
		this.blueRatingIcon=(ImageView)findViewById(R.id.rating_icon_blue);
		this.redRatingIcon=(ImageView)findViewById(R.id.rating_icon_red);

		this.blueConfirmed=(ImageView)findViewById(R.id.blue_confirmed);
		this.redConfirmed=(ImageView)findViewById(R.id.red_confirmed);

		cancelBtn.setPaintFlags(cancelBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		svTop = (ScrollView) findViewById(R.id.scroller_red_top);
		svBottom = (ScrollView) findViewById(R.id.scroller_red_bottom);
		// Must follow the lookups of svTop and svBottom, since the search animator is built over
		// those two scrollers.
		reinitializeSearchAnimation();
		// Countdown expiry is handled exactly like pressing cancel.
		timeoutHandler = new TimeoutHandlerIF() {

			@Override
			public void onTimeout() {
				declineAndBack();
			}
		};

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getApp().getSoundManager().playClick();
				back();
			}
		});

		// Accepting shows this player's thumbs-up and mask and locks both choice buttons, so only
		// one response goes out for this offer; the countdown stops so its expiry cannot send a
		// decline afterwards.
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBlueConfirmed(true);
				confirmBtn.setEnabled(false);
				cancelBtn.setEnabled(false);
				getApp().getSoundManager().playClick();
				StartGameResponse response = new StartGameResponse();
				// 1 accepts the game
				response.response = 1;
				sendMessage(response);
				stopTimer();

			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				declineAndBack();
			}
		});

		// A zero-length rotation from -90 to -90 degrees about the centre, kept after it ends,
		// turns the progress ring a quarter turn; cancelProgress and onTick reapply it after every
		// progress change.
		rotate = new RotateAnimation(-90, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(0);
		rotate.setFillAfter(true);
	}

	/**
	 * Used by the cancel button and by countdown expiry. goingBack is set first so an opponent
	 * refusal arriving during the close animation is ignored, and the countdown stops so it cannot
	 * fire again. Response 2 is sent, then the own mask and the opponent panel are cleared and a
	 * fresh search animator is built before the lobby's close animation plays.
	 */
	public void declineAndBack() {
		goingBack = true;
		stopTimer();
		StartGameResponse response = new StartGameResponse();
		// 2 declines the game
		response.response = 2;
		sendMessage(response);

		getApp().getSoundManager().playClick();

		hideBlueMask();
		resetRightContainer();
		reinitializeSearchAnimation();
		playAnimation(((LobbyActivity) getParentActivity()).getCloseMatchingViewAnimator());
	}

	/**
	 * Each opponent picture is cleared of its drawable and bitmap before the placeholder avatar is
	 * set, so neither view keeps the previous opponent's picture.
	 */
	public void resetRedImage() {
		redImageTop.setImageDrawable(null);
		redImageTop.setImageBitmap(null);
		redImageTop.setImageResource(R.drawable.avatar_p);

		redImage.setImageDrawable(null);
		redImage.setImageBitmap(null);
		redImage.setImageResource(R.drawable.avatar_p);
	}

	/**
	 * Leaves the search before a match is offered. The back button's enabled state acts as the
	 * guard: it is disabled here and by every accept path, so a second tap, or a tap after an
	 * offer, does nothing. CancelPlayRandom withdraws from the random queue, and the search
	 * animator is rebuilt and its scroller reset for the next opening.
	 */
	public void back() {
		if (!backBtn.isEnabled()) {
			return;
		}
		goingBack = true;
		backBtn.setEnabled(false);
		sendMessage(new CancelPlayRandom());
		reinitializeSearchAnimation();
		searchOpponent.resetScroller();
		playAnimation(((LobbyActivity) getParentActivity()).getCloseMatchingViewAnimator());
	}

	/**
	 * The opponent panel is filled at once by handleFriendAccept. The lobby's start-game animation
	 * and the opening of this view then play in sequence with user input blocked. Only when both
	 * finish is input allowed again and the controls slide in, which starts the countdown.
	 */
	private void handleFriendMatch(final LobbyActivity activity, final AcceptGame event) {

		activity.disableUserInteraction();
		SequenceAnimator seq = new SequenceAnimator();
		seq.addAnimator(activity.getLobbyView().getStartGameAnimation());
		seq.addAnimator(activity.getOpenMatchingViewAnimator());
		seq.addAnimationListener(new EndAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				activity.enableUserInteraction();
				// The countdown runs 2000 ms shorter than the response time in the message: 15000
				// starts it with 13000, shown as 13 seconds.
				playAnimation(getShowControlsAnimator(event.getTimeoutForResponse() - 2000));
			}
		});

		handleFriendAccept(event);
		activity.getAnimExecutor().scheduleAnimation(seq);

	}

	/**
	 * Records the game type before taking the friend path, as the AcceptGame handler does, so a
	 * later refusal is routed by the right type.
	 */
	public void handleRematch(LobbyActivity activity, AcceptGame event) {
		gameType = event.gameType;
		handleFriendMatch(activity, event);
	}

	/**
	 * Unlike handleAccept, both opponent pictures are loaded and the buttons are set up
	 * immediately, since no search animation has to stop first.
	 */
	private void handleFriendAccept(final AcceptGame event) {
		getApp().getImageManager().displayImage(event, redImageTop, (int) getContext().getResources().getDimension(R.dimen.matching_view_profile_dimension),
				(int) getContext().getResources().getDimension(R.dimen.matching_view_profile_dimension));
		getApp().getImageManager().displayImage(event, redImage, (int) getContext().getResources().getDimension(R.dimen.matching_view_profile_dimension),
				(int) getContext().getResources().getDimension(R.dimen.matching_view_profile_dimension));
		setOpponentInfo(event);
		backBtn.setEnabled(false);
		confirmBtn.setEnabled(true);
		cancelBtn.setEnabled(true);
		toolbarText.setText(R.string.players_metching_confirm);
	}

	/**
	 * For a random-match offer only the lower opponent picture is loaded. Back is locked at once
	 * so the player cannot cancel while the search slows down. The panel, buttons and controls
	 * appear only after the slowing animation ends.
	 */
	private void handleAccept(final AcceptGame event) {

		getApp().getImageManager().displayImage(event, redImage, (int) getContext().getResources().getDimension(R.dimen.matching_view_profile_dimension),
				(int) getContext().getResources().getDimension(R.dimen.matching_view_profile_dimension));
		backBtn.setEnabled(false);
		searchOpponent.slowDown(new EndAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				setOpponentInfo(event);
				backBtn.setEnabled(false);
				confirmBtn.setEnabled(true);
				cancelBtn.setEnabled(true);
				toolbarText.setText(R.string.players_metching_confirm);
				playAnimation(getShowControlsAnimator(event.getTimeoutForResponse() - 2000));

			}
		});
	}

	@Override
	public void buildHandlers() {
		registerHandler(AcceptGame.class, new MessageHandler<AcceptGame>() {

			@Override
			public void onMessage(AcceptGame event) {
				// Stored before dispatch because the refusal handler and the end of the
				// show-matching animation both branch on it.
				gameType = event.gameType;
				// game type 0 is a game with a friend
				if (event.gameType == 0) {
					handleFriendMatch((LobbyActivity) getParentActivity(), event);
					return;
				}
				PlayerMatchingView.this.handleAccept(event);

			}
		});

		registerHandler(OpponentStartGameResponse.class, new MessageHandler<OpponentStartGameResponse>() {

			@Override
			public void onMessage(OpponentStartGameResponse response) {
				// Any response other than 1 counts as a refusal and shows a thumbs-down. A refusal
				// is ignored while goingBack is set. Otherwise all buttons are locked, the
				// countdown stops, and after a 2000 ms pause the view either closes or starts a
				// new search.
				setRedConfirmed(response.response == 1);
				if (response.response != 1 && !goingBack) {
					confirmBtn.setEnabled(false);
					cancelBtn.setEnabled(false);
					backBtn.setEnabled(false);
					stopTimer();
					toolbarText.setText(R.string.players_metching_give_up);
					Pause pause = new Pause(getApp().getGlobalTimer(), 2000);
					pause.addAnimationListener(new EndAnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							hideBlueMask();
							reinitializeSearchAnimation();

							// For a friend game the view closes, and the opponent picture is reset
							// only once the close animation has finished.
							if (gameType == 0) {
								AbstractAnimator anim = ((LobbyActivity) getParentActivity()).getCloseMatchingViewAnimator();
								anim.addAnimationListener(new EndAnimationListener() {
									@Override
									public void onAnimationEnd(Animation animation) {
										resetRedImage();
									}
								});
								anim.play();
								return;
							}
							// For a random game the search resumes in place: the old opponent is
							// cleared, the controls slide away, PlayNowRandom re-enters the queue
							// and back is allowed again.
							searchOpponent.play();
							resetRedImage();
							resetRightContainer();
							playAnimation(getHideControlsAnimator());
							sendMessage(new PlayNowRandom());
							backBtn.setEnabled(true);
						}
					});
					playAnimation(pause);

				}
			}
		});
	}

	/**
	 * Resets the toolbar to the searching text and cancels any running search with
	 * END_PLAYING_ANIMATIONS. A new SearchOpponentAnimator is then built each time rather than the
	 * old one being restarted, with the profile dimension rounded to whole pixels.
	 */
	private void reinitializeSearchAnimation() {
		toolbarText.setText(R.string.players_metching_searching);
		if (searchOpponent != null) {
			searchOpponent.cancel(AbstractAnimator.END_PLAYING_ANIMATIONS);
		}
		searchOpponent = new SearchOpponentAnimator(getApp().getGlobalTimer(), svTop, svBottom, Math.round(getResources().getDimension(R.dimen.matching_view_profile_dimension)),
				4);

	}

	/**
	 * The left-facing thumb drawables are used for this player's side, the plain ones in
	 * setRedConfirmed for the opponent's.
	 */
	private void setBlueConfirmed(final boolean confirmed) {
		showBlueMask();
		blueConfirmed.setImageResource(confirmed ? R.drawable.thumb_up_left : R.drawable.thumb_down_left);
		blueConfirmed.setVisibility(View.VISIBLE);
	}

	private void setRedConfirmed(final boolean confirmed) {
		showRedMask();
		redConfirmed.setImageResource(confirmed ? R.drawable.thumb_up : R.drawable.thumb_down);
		redConfirmed.setVisibility(View.VISIBLE);
	}

	private void showBlueMask() {
		findViewById(R.id.players_matching_mask_top_middle_blue).setVisibility(View.VISIBLE);
		findViewById(R.id.players_matching_mask_middle_blue).setVisibility(View.VISIBLE);
		findViewById(R.id.players_matching_mask_bottom_middle_blue).setVisibility(View.VISIBLE);
		findViewById(R.id.players_matching_mask_bottom_blue).setVisibility(View.VISIBLE);
	}

	private void showRedMask() {
		findViewById(R.id.players_matching_mask_top_middle_red).setVisibility(View.VISIBLE);
		findViewById(R.id.players_matching_mask_middle_red).setVisibility(View.VISIBLE);
		findViewById(R.id.players_matching_mask_bottom_middle_red).setVisibility(View.VISIBLE);
		findViewById(R.id.players_matching_mask_bottom_red).setVisibility(View.VISIBLE);
	}

	private void hideBlueMask() {
		findViewById(R.id.players_matching_mask_top_middle_blue).setVisibility(View.INVISIBLE);
		findViewById(R.id.players_matching_mask_middle_blue).setVisibility(View.INVISIBLE);
		findViewById(R.id.players_matching_mask_bottom_middle_blue).setVisibility(View.INVISIBLE);
		findViewById(R.id.players_matching_mask_bottom_blue).setVisibility(View.INVISIBLE);
	}

	private void hideRedMask() {
		findViewById(R.id.players_matching_mask_top_middle_red).setVisibility(View.INVISIBLE);
		findViewById(R.id.players_matching_mask_middle_red).setVisibility(View.INVISIBLE);
		findViewById(R.id.players_matching_mask_bottom_middle_red).setVisibility(View.INVISIBLE);
		findViewById(R.id.players_matching_mask_bottom_red).setVisibility(View.INVISIBLE);
	}

	/**
	 * Empties the ring, restores the white background, reapplies the quarter-turn rotation and
	 * blanks the seconds text. Used on cancel, on expiry and by stopTimer.
	 */
	private void cancelProgress() {
		timerProgressBar.setProgress(0);
		timerProgressBar.setBackgroundResource(R.drawable.timer_inner_white);
		timerProgressBar.startAnimation(rotate);
		timerText.setText("");
	}

	/**
	 * Converts the timeout to whole seconds by integer division, so 12500 ms gives a 12-second
	 * ring, and max keeps that value for onTick. The handler passed in is called only on expiry,
	 * after the ring has been cleared, and is skipped when null.
	 */
	private void startTimer(int timeout, final TimeoutHandlerIF timeoutHandler) {
		final int seconds = timeout / 1000;
		max = seconds;
		timerProgressBar.setMax(seconds);
		timerProgressBar.setProgress(0);
		timerProgressBar.setBackgroundResource(R.drawable.timer_inner_white);
		timerText.setText("" + seconds);
		matchingTimer.startTimer(timeout, new TimerHandlerIF() {

			@Override
			public void onTimeout() {
				cancelProgress();
				if (timeoutHandler != null) {
					timeoutHandler.timeout();
				}

			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Progress is elapsed seconds. With max 10, a tick with 3 seconds left sets
				// progress 7: 7 > 8 fails and 7 > 5 holds, so the ring turns orange. With 1 second
				// left, 9 > 8 holds and the ring turns red. The tests reduce to fewer than 2 or
				// fewer than 5 seconds remaining, and nothing returns the ring to white before
				// cancelProgress.
				int seconds = (int) (millisUntilFinished / 1000);
				timerProgressBar.setProgress(max - seconds);
				timerProgressBar.startAnimation(rotate);

				if (max - seconds > max - RED_TIMEOUT) {
					timerProgressBar.setBackgroundResource(R.drawable.timer_inner_red);
				} else if (max - seconds > max - ORANGE_TIMEOUT) {
					timerProgressBar.setBackgroundResource(R.drawable.timer_inner_orange);
				}

				timerText.setText("" + seconds);

			}

			@Override
			public void onCancel() {
				cancelProgress();

			}
		});
	}

	private void stopTimer() {
		matchingTimer.cancel();
		cancelProgress();
	}

	/**
	 * Name, rank name, rank icon and rating all come from the AcceptGame message. The rating text
	 * is the localized label, a colon, a line break and the points.
	 */
	private void setOpponentInfo(AcceptGame event) {
		redName.setText(event.name);
		redTitleName.setText(RankRegistry.instance().getNameTwoLines(getContext(), event.rank));
		redTitleIcon.setImageResource(RankRegistry.instance().getSmallIconResource(event.rank));
		redRatingCount.setText(getContext().getResources().getString(R.string.rating)+":\n"+event.rankingPoints);


		redName.setVisibility(View.VISIBLE);
		redTitleIcon.setVisibility(View.VISIBLE);
		redTitleName.setVisibility(View.VISIBLE);
		redRatingCount.setVisibility(View.VISIBLE);
		redRatingIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Same layout as the opponent panel, filled from the player controller's own PlayerInfo.
	 */
	private void setMyInfo() {
		PlayerInfo info = playerController.getPlayerInfo();
		getApp().getImageManager().displayImage(info, blueImage, (int) getContext().getResources().getDimension(R.dimen.matching_view_profile_dimension),
				(int) getContext().getResources().getDimension(R.dimen.matching_view_profile_dimension));
		blueName.setText(info.name);
		blueTitleName.setText(RankRegistry.instance().getNameTwoLines(getContext(), info.rank));
		blueTitleIcon.setImageResource(RankRegistry.instance().getSmallIconResource(info.rank));
		blueRatingCount.setText(getContext().getResources().getString(R.string.rating)+":\n"+info.rankingPoints);


		blueName.setVisibility(View.VISIBLE);
		blueTitleIcon.setVisibility(View.VISIBLE);
		blueTitleName.setVisibility(View.VISIBLE);
		blueRatingCount.setVisibility(View.VISIBLE);
		blueRatingIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the opponent's details, the opponent mask and both thumbs, but not this player's mask,
	 * which hideBlueMask clears separately.
	 */
	private void resetRightContainer() {
		redName.setVisibility(View.INVISIBLE);
		redTitleIcon.setVisibility(View.INVISIBLE);
		redTitleName.setVisibility(View.INVISIBLE);
		redRatingCount.setVisibility(View.INVISIBLE);
		redRatingIcon.setVisibility(View.INVISIBLE);
		hideRedMask();
		blueConfirmed.setVisibility(View.INVISIBLE);
		redConfirmed.setVisibility(View.INVISIBLE);
	}

	/**
	 * Mirror of resetRightContainer for this player's side, and it also hides both thumbs.
	 */
	private void resetLeftContainer() {
		blueName.setVisibility(View.INVISIBLE);
		blueTitleIcon.setVisibility(View.INVISIBLE);
		blueTitleName.setVisibility(View.INVISIBLE);
		blueRatingCount.setVisibility(View.INVISIBLE);
		blueRatingIcon.setVisibility(View.INVISIBLE);
		hideBlueMask();
		blueConfirmed.setVisibility(View.INVISIBLE);
		redConfirmed.setVisibility(View.INVISIBLE);
	}

	public AbstractAnimator getSearchAnimator() {
		return searchOpponent;
	}

	/**
	 * Clears both panels and fills this player's own panel before building the animation, so the
	 * view is ready when it slides in. The toolbar drops in over 300 ms and both player panels
	 * over 500 ms, all in parallel and decelerating. When all three end, goingBack is cleared and
	 * back is enabled, except when the last offer was a friend game (type 0).
	 */
	public AbstractAnimator getShowMatchingAnimator() {
		resetLeftContainer();
		resetRightContainer();
		setMyInfo();
		ParallelAnimator anim = new ParallelAnimator();
		DecelerateInterpolator decelerate = new DecelerateInterpolator(1.0f);
		TranslateAnimation towel = new TranslateAnimation(0, 0, -getResources().getDimension(R.dimen.anim_matching_toolbar), 0);
		towel.setInterpolator(decelerate);
		TranslateAnimation plContainer = new TranslateAnimation(0, 0, -getResources().getDimension(R.dimen.anim_lobby_hide_topcontainers), 0);
		plContainer.setInterpolator(decelerate);

		ViewAnimator towelA = new ViewAnimator(toolbar, towel, 300, false);

		ViewAnimator bluePlAnim = new ViewAnimator(bluePlayerContainer, plContainer, 500, false);
		ViewAnimator redPlAnim = new ViewAnimator(redPlayerContainer, plContainer, 500, false);
		anim.addAnimator(towelA);
		anim.addAnimator(redPlAnim);
		anim.addAnimator(bluePlAnim);
		anim.addAnimationListener(new EndAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				goingBack = false;
				if (gameType != 0) {
					backBtn.setEnabled(true);
				}

			}
		});
		return anim;
	}

	/**
	 * The controls' slide-out is added only when the controls are showing, so a hidden panel is
	 * not animated out again.
	 */
	public AbstractAnimator getHideMatchingAnimator(int type, boolean show) {
		ParallelAnimator anim = new ParallelAnimator();
		anim.addAnimator(getAnimBuilder().buildHideMatchingFrame(topContainer, type, show));
		if (controlsContainer.getVisibility() == View.VISIBLE) {
			anim.addAnimator(getHideControlsAnimator());
		}

		return anim;
	}

	/**
	 * Slides the controls up from below over 300 ms. At the start it shows them and shows cancel
	 * only when gold plus silver tokens exceed 5: 3 and 3 give 6, so cancel shows, while 2 and 3
	 * give 5, so it is hidden. It also plays the start sound. At the end it starts the countdown
	 * with the given time and the decline-on-expiry handler.
	 */
	public AbstractAnimator getShowControlsAnimator(final int timeout) {
		DecelerateInterpolator decelerate = new DecelerateInterpolator(1.0f);
		TranslateAnimation main = new TranslateAnimation(0, 0, getResources().getDimension(R.dimen.anim_matching_controls), 0);
		main.setDuration(300);
		main.setInterpolator(decelerate);
		ViewAnimator controlsA = new ViewAnimator(controlsContainer, main);
		controlsA.addAnimationListener(new StartAnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				controlsContainer.setVisibility(View.VISIBLE);
				if (playerController.getPlayerInfo().getGoldTokens() + playerController.getPlayerInfo().getSilverTokens() > 5) {
					cancelBtn.setVisibility(View.VISIBLE);
				} else {
					cancelBtn.setVisibility(View.INVISIBLE);
				}

				getApp().getSoundManager().playStartGame();

			}
		});
		controlsA.addAnimationListener(new EndAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				startTimer(timeout, timeoutHandler);
			}
		});
		return controlsA;
	}

	/**
	 * Slides the controls down over 600 ms and hides them only at the end, so they stay visible
	 * while moving.
	 */
	public AbstractAnimator getHideControlsAnimator() {
		DecelerateInterpolator decelerate = new DecelerateInterpolator(1.0f);
		TranslateAnimation main = new TranslateAnimation(0, 0, 0, getResources().getDimension(R.dimen.anim_matching_controls));
		main.setDuration(600);
		main.setInterpolator(decelerate);
		ViewAnimator controlsA = new ViewAnimator(controlsContainer, main);
		controlsA.addAnimationListener(new EndAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				controlsContainer.setVisibility(View.INVISIBLE);
			}
		});
		return controlsA;
	}

	public RelativeLayout getTopContainer() {
		return topContainer;
	}

	/**
	 * Messages are dropped whenever this view is not a registered listener of the player
	 * controller, as before the first onResume and after onPause.
	 */
	protected void sendMessage(PlayerAction action) {
		if (playerController.isRegisteredListener(this)) {
			playerController.sendMessage(action);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		playerController.registerListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		playerController.unregisterListener(this);
	}

}
