/*
 * Hosts the lobby screen and switches among its sub-screens inside one FrameLayout: lobby, league,
 * achievements, player matching, tournament and a tournament info wizard. activeViewType records
 * which one is in front. Each switch is a composite animator whose start and end listeners add or
 * remove the incoming view, change visibility, update activeViewType and toggle the glass
 * container that gates touch input; callers then play or schedule that animator. Server messages
 * reach the handlers registered in onCreate only while the activity is registered with the player
 * controller, between onResume and onPause. Lifecycle calls are forwarded to every sub-view, and
 * back presses are routed by a fixed order of precedence.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.LoadingActivity;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ParallelAnimator;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.animation.SequenceAnimator;
import rs.dorbevia.selvavik.android.gui.animation.StartAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.games.GameActivity;
import rs.dorbevia.selvavik.android.gui.lobby.achievements.AchievementsViewVersion2;
import rs.dorbevia.selvavik.android.gui.lobby.league.LeagueViewVersion2;
import rs.dorbevia.selvavik.android.gui.lobby.tournament.TournamentInfoWizard;
import rs.dorbevia.selvavik.android.gui.lobby.tournament.TournamentView;
import rs.dorbevia.selvavik.android.promotion.SpotBuilder;
import rs.dorbevia.selvavik.android.util.ImageTool;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.communication.message.GcmRegistrationInfo;
import rs.selvavik.player.message.AcceptGame;
import rs.selvavik.player.message.DeleteAccountResult;
import rs.selvavik.player.message.GameSequenceStarted;
import rs.selvavik.player.message.LogOffDone;
import rs.selvavik.player.message.NewsRequest;
import rs.selvavik.player.tournament.message.RequestTournament;

public class LobbyActivity extends BaseActivity {

	/**
	 * The single tooltip tracked by showTooltip, closeTooltip and onBackPressed; showing a new one
	 * closes the previous one first.
	 */
	private TooltipVersion2 tooltip;
	private FrameLayout container;
	private LeagueViewVersion2 leagueView;
	private AchievementsViewVersion2 achievementsView;
	private LobbyView lobbyView;
	private PlayerMatchingView matchingView;
	private TournamentView tournamentView;
	/**
	 * Interaction is toggled only through this view's clickable state, by enableUserInteraction
	 * and disableUserInteraction.
	 */
	private View glassContainer;

	/**
	 * View identifiers stored in activeViewType; exactly one is current at a time, and LOBBY is
	 * the starting value.
	 */
	private static final int LOBBY = 0;
	private static final int LEAGUE = 1;
	private static final int ACHIEVEMENTS = 2;
	private static final int MATCHING = 3;
	private static final int TOURNAMENT = 4;
	private static final int TOURNAMENT_INFO_WIZARD = 5;
	private int activeViewType = LOBBY;

	private PlayerController playerController;
	/**
	 * These three flags come from the launching intent's extras and stay false when it has none.
	 */
	private boolean playIntroMusic = false;
	private boolean showLoadingScreen = false;
	/**
	 * Stays true until setTournamentFinished runs, which happens when the close-tournament
	 * animation starts; until then every onResume reopens the tournament view and requests its
	 * state.
	 */
	private boolean tournamentInProgress = false;

	/**
	 * Painted with the default black background when the activity was not opened from the loading
	 * screen; hideMaskover removes it.
	 */
	private View maskover;

	/**
	 * Remembered only if it was actually showing after showPopupWindow; while it shows,
	 * onBackPressed does nothing.
	 */
	private PopupWindow popupWindow;

	/**
	 * Reads the launch flags and restarts the app when it is uninitialised or its dimensions are
	 * unset. It then builds the layout and creates all five sub-views. Only the lobby and matching
	 * views are attached here, with matching hidden. The other views are attached and detached by
	 * their open and close animators. It also registers message handlers, sends the FCM token and
	 * resumes any pending rematch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Proveri da li treba da pusta muziku
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			playIntroMusic = extras.getBoolean("intro_music");
			showLoadingScreen = extras.getBoolean("from_loading");
			tournamentInProgress = extras.getBoolean("tournament_game");
		}

		if (!getApp().isInitialized() || !getApp().getDimensionManager().areDimensionsSet()) {
			if (!getApp().getDimensionManager().areDimensionsSet()) {
				getApp().getTracker().trackAction("app_restart_dimension_not_calculated");
			}
			getApp().restartApplication(this);
		}
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus isa) {
				Logger.getInstance().logDebug("MobileAds", "Initialization success!");
			}
		});

		playerController = getApp().getPlayerController();

		// The root view group must be set before any dialog is shown, because the base class shows
		// and closes dialogs through it.
		setContentView(R.layout.lobby_activity);
		// Prosledi root container od activitija baznoj klasi da se preko njega dize i gasi dijalog
		setRootViewGroup((ViewGroup) findViewById(R.id.lobby_container));

		ImageView backgroundView = (ImageView) findViewById(R.id.image_background);
		backgroundView.setImageBitmap(ImageTool.loadBackgroundBitmap(getApp().getDimensionManager().getScreenWidth(),
				getApp().getDimensionManager().getScreenHeight(), getResources(), R.drawable.lobby_background));
		maskover = findViewById(R.id.maskover);
		if (!showLoadingScreen) {
			maskover.setBackgroundColor(getResources().getColor(R.color.default_black));
		}

		setPopUpTopContainer((FrameLayout) findViewById(R.id.pop_up_top_container));
		container = (FrameLayout) findViewById(R.id.root_container);

		lobbyView = new LobbyView(this);
		leagueView = new LeagueViewVersion2(this);
		achievementsView = new AchievementsViewVersion2(this);
		matchingView = new PlayerMatchingView(this);
		tournamentView = new TournamentView(this);

		container.addView(lobbyView);
		matchingView.setVisibility(View.GONE);
		container.addView(matchingView);

		glassContainer = findViewById(R.id.glass_container);

		buildMessageHandlers();

		// The token lookup runs only when the build is not the AppGallery variant and Google Play
		// services are available. The result is reported asynchronously. A failed task or a null
		// token sends nothing, and any exception is logged instead of propagated.
		if (!getApp().isAppGalleryVersion() && getApp().isGmsAvailable()) {
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
				@Override
				public void onComplete(Task<String> task) {
					try {
						if (task.isSuccessful()) {
							// Get new FCM registration token
							String token = task.getResult();
							if (token != null) {
								playerController.sendMessage(new GcmRegistrationInfo(token));
								Logger.getInstance().logDebug("FCMRegistration", "FCB Registration code:" + token);
							}
						}
					} catch (Exception e) {
						Logger.getInstance().logDebug("FCMRegistration", "FCM problem" + e);
					}
				}
			});
		}
		refreshConnectionStatus();

		// Check if AcceptGame is available
		final AcceptGame acceptGame = playerController.getAcceptGame();
		// The handler is posted to the main looper, so it runs after onCreate returns and the
		// views exist. The final local keeps the AcceptGame instance even after the controller's
		// copy is cleared. Clearing that copy keeps a later lobby instance from starting the same
		// rematch again.
		if (acceptGame != null) {
			// Start matching on UI thread
			Handler mainHandler = new Handler(Looper.getMainLooper());
			Runnable startMatching = new Runnable() {
				@Override
				public void run() {
					matchingView.handleRematch(LobbyActivity.this, acceptGame);
				}
			};
			mainHandler.post(startMatching);

			playerController.setAcceptGame(null);
		}

	}

	/**
	 * Registers with the player controller before super.onResume so that messages reach this
	 * activity's handlers once it is resumed. It forwards onResume to every sub-view and, when
	 * requested, plays the intro and restores the tournament.
	 */
	@Override
	public void onResume() {
		playerController.registerListener(this);

		super.onResume();
		refreshConnectionStatus();

		lobbyView.onResume();
		leagueView.onResume();
		achievementsView.onResume();
		matchingView.onResume();
		tournamentView.onResume();

		// Waits 500 ms on the global timer before playing the intro. The end listener clears the
		// flag, so later resumes of this instance do not replay it.
		if (playIntroMusic) {
			Pause pause = new Pause(getApp().getGlobalTimer(), 500);
			pause.addAnimationListener(new EndAnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					getApp().getSoundManager().playGameIntro();
					playIntroMusic = false;
				}
			});
			getAnimExecutor().scheduleAnimation(pause);

		}

		// The isTournamentOpen check keeps tournamentView from being added to the container a
		// second time. A RequestTournament is sent on every resume until setTournamentFinished
		// clears the flag.
		if (tournamentInProgress) {
			if (!isTournamentOpen()) {
				showTournamentWithoutAnimation();
				tournamentView.updateTournamentView();
			}
			playerController.sendMessage(new RequestTournament());
		}

		getApp().getPayment().refresh();

	}

	/**
	 * Unregisters first, so no server message is handled while the activity and its sub-views are
	 * paused.
	 */
	@Override
	public void onPause() {
		playerController.unregisterListener(this);

		lobbyView.onPause();
		leagueView.onPause();
		achievementsView.onPause();
		matchingView.onPause();
		tournamentView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		lobbyView.onDestroy();
		leagueView.onDestroy();
		achievementsView.onDestroy();
		matchingView.onDestroy();
		tournamentView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Registers the handlers for game start, log-off and account deletion. The friend invitations
	 * are cleared right after the game launch is started or scheduled, without waiting for the
	 * hide animation to finish.
	 */
	private void buildMessageHandlers() {
		registerHandler(GameSequenceStarted.class, new MessageHandler<GameSequenceStarted>() {

			@Override
			public void onMessage(final GameSequenceStarted message) {
				// Ukloni view za cekanje protivnika
				if (message.gameType != 3) {
					// For non-tournament games, GameActivity starts only after the matching view's
					// hide animation ends. The else branch, taken for gameType 3, starts
					// GameActivity at once with the tournament extra set to true.
					AbstractAnimator animator = matchingView.getHideMatchingAnimator(getRootViewGroup().getHeight(), true);
					EndAnimationListener animationListener = new EndAnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							matchingView.setVisibility(View.GONE);
							Intent intent = new Intent(LobbyActivity.this, GameActivity.class);
							intent.putExtra("reconnect", false);
							intent.putExtra("tournament", false);
							startActivityWithTransition(intent);
						}
					};
					animator.addAnimationListener(animationListener);
					animExecutor.scheduleAnimation(animator);
				} else {
					// Tournament game starts right away
					Intent intent = new Intent(LobbyActivity.this, GameActivity.class);
					intent.putExtra("reconnect", false);
					intent.putExtra("tournament", true);
					startActivityWithTransition(intent);
				}
				getApp().getFriendsManager().clearPendingInvitations();
				getApp().getFriendsManager().clearInvitedFriends();
			}
		});
		registerHandler(LogOffDone.class, new MessageHandler<LogOffDone>() {

			@Override
			public void onMessage(LogOffDone message) {
				showDialog(getApp().getDialogBuilder().buildKickOffDialog(LobbyActivity.this));
			}
		});
		registerHandler(DeleteAccountResult.class, new MessageHandler<DeleteAccountResult>() {

			@Override
			public void onMessage(DeleteAccountResult message) {
				// On success the player is logged out, which finishes this activity. Any other
				// status only shows the failure toast.
				if (message.status == DeleteAccountResult.StatusSuccessful) {
					showToast(R.string.delete_account_success, Toast.LENGTH_LONG);
					logOut();
				} else {
					showToast(R.string.delete_account_unsuccess, Toast.LENGTH_LONG);
				}

			}
		});
	}

	/**
	 * When the animation starts, the listener hides the lobby, shows the matching view and its top
	 * container, and sets activeViewType to MATCHING. matchingView is already in the container, so
	 * it is never added here.
	 */
	public AbstractAnimator getOpenMatchingViewAnimator() {
		AbstractAnimator animator = matchingView.getShowMatchingAnimator();
		StartAnimationListener animationListener = new StartAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				lobbyView.setVisibility(View.GONE);
				matchingView.getTopContainer().setVisibility(View.VISIBLE);
				matchingView.setVisibility(View.VISIBLE);
				activeViewType = MATCHING;

			}
		};
		animator.addAnimationListener(animationListener);
		return animator;
	}

	public AbstractAnimator getSearchAnimator() {
		return matchingView.getSearchAnimator();
	}

	/**
	 * Plays the matching hide animation and then the lobby show animation in sequence. At the
	 * start of the sequence interaction is disabled, and at its end it is enabled again. The lobby
	 * animator's start listener swaps visibility and sets activeViewType back to LOBBY.
	 */
	public AbstractAnimator getCloseMatchingViewAnimator() {
		AbstractAnimator showLobbyAnimator = lobbyView.buildShowAnimator();
		StartAnimationListener startAnimationListener = new StartAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Prvo sklonimo animaciju sa glowing dugmeta
				matchingView.resetRedImage();
				matchingView.setVisibility(View.GONE);
				lobbyView.setVisibility(View.VISIBLE);
				activeViewType = LOBBY;
			}
		};

		showLobbyAnimator.addAnimationListener(startAnimationListener);

		SequenceAnimator sequenceAnimator = new SequenceAnimator();
		sequenceAnimator.addAnimator(matchingView.getHideMatchingAnimator(getRootViewGroup().getHeight(), false));
		sequenceAnimator.addAnimator(showLobbyAnimator);
		StartAnimationListener enableInteraction = new StartAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				disableUserInteraction();
			}
		};
		EndAnimationListener disableInteraction = new EndAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				enableUserInteraction();
			}
		};
		sequenceAnimator.addAnimationListener(enableInteraction);
		sequenceAnimator.addAnimationListener(disableInteraction);
		return sequenceAnimator;
	}

	/**
	 * Uses the same sequence as getCloseMatchingViewAnimator, but leaves activeViewType unchanged.
	 * It also adds only a start listener that disables interaction, with no end listener that
	 * enables it again.
	 */
	public AbstractAnimator getCloseMatchingViewAnimatorForTournament() {
		AbstractAnimator showLobbyAnimator = lobbyView.buildShowAnimator();
		StartAnimationListener startAnimationListener = new StartAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Prvo sklonimo animaciju sa glowing dugmeta
				matchingView.resetRedImage();
				matchingView.setVisibility(View.GONE);
				lobbyView.setVisibility(View.VISIBLE);
			}
		};

		showLobbyAnimator.addAnimationListener(startAnimationListener);

		SequenceAnimator sequenceAnimator = new SequenceAnimator();
		sequenceAnimator.addAnimator(matchingView.getHideMatchingAnimator(getRootViewGroup().getHeight(), false));
		sequenceAnimator.addAnimator(showLobbyAnimator);

		StartAnimationListener startAnimationListener2 = new StartAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				disableUserInteraction();
			}
		};

		sequenceAnimator.addAnimationListener(startAnimationListener2);

		return sequenceAnimator;
	}

	/**
	 * Slides the achievements view in from the right while the lobby slides out to the left over
	 * 300 ms. For example, with a lobby width of 1080, achievements moves from x=1080 to 0 and the
	 * lobby from 0 to -1080. The view is attached when the animation starts. When it ends, the
	 * lobby is hidden and the item flip animation plays.
	 */
	public AbstractAnimator getOpenAchievementsAnimator() {
		int lobbyWidth = lobbyView.getWidth();
		ViewAnimator achievementsAnimator = new ViewAnimator(achievementsView, new TranslateAnimation(lobbyWidth, 0, 0, 0));
		achievementsAnimator.addAnimationListener(new StartAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				closeTooltip();
				disableUserInteraction();
				container.addView(achievementsView);
				achievementsView.setPreAnimationAlpha();
				activeViewType = ACHIEVEMENTS;
			}
		});

		ViewAnimator lobbyAnimator = new ViewAnimator(lobbyView, new TranslateAnimation(0, -lobbyWidth, 0, 0));
		lobbyAnimator.addAnimationListener(new EndAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				enableUserInteraction();
			}
		});

		ParallelAnimator parallel = new ParallelAnimator();
		parallel.addAnimator(achievementsAnimator);
		parallel.addAnimator(lobbyAnimator);
		parallel.setDuration(300);
		parallel.addAnimationListener(new EndAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				lobbyView.setVisibility(View.GONE);
				achievementsView.playFlipItemsAnimation();
			}
		});
		return parallel;
	}

	/**
	 * Reverses the achievements opening, taking the width from the achievements view. The lobby is
	 * made visible and LOBBY set when the animation starts. Achievements is detached and the
	 * promotion spot is shown only after the parallel animation ends.
	 */
	public AbstractAnimator getCloseAchievementsAnimator() {
		int lobbyWidth = achievementsView.getWidth();
		ViewAnimator achievementsAnimator = new ViewAnimator(achievementsView, new TranslateAnimation(0, lobbyWidth, 0, 0));
		achievementsAnimator.addAnimationListener(new EndAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				enableUserInteraction();
			}
		});

		ViewAnimator lobbyAnimator = new ViewAnimator(lobbyView, new TranslateAnimation(-lobbyWidth, 0, 0, 0));
		lobbyAnimator.addAnimationListener(new StartAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				closeTooltip();
				disableUserInteraction();
				lobbyView.setVisibility(View.VISIBLE);
				activeViewType = LOBBY;
			}
		});

		ParallelAnimator parallel = new ParallelAnimator();
		parallel.addAnimator(lobbyAnimator);
		parallel.addAnimator(achievementsAnimator);
		parallel.setDuration(300);
		parallel.addAnimationListener(new EndAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				container.removeView(achievementsView);
				SpotBuilder.build(LobbyActivity.this, 4).showPromotion();
			}
		});
		return parallel;
	}

	/**
	 * Mirrors the achievements opening horizontally. The league view enters from -containerWidth
	 * and the lobby exits to +containerWidth over 300 ms. The view is attached at the start, and
	 * the lobby is hidden with items flipped at the end.
	 */
	public AbstractAnimator getOpenLeagueAnimator() {
		int containerWidth = container.getWidth();
		ViewAnimator leagueAnimator = new ViewAnimator(leagueView, new TranslateAnimation(-containerWidth, 0, 0, 0));
		leagueAnimator.addAnimationListener(new StartAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				closeTooltip();
				disableUserInteraction();
				container.addView(leagueView);
				leagueView.setPreAnimationAlpha();
				activeViewType = LEAGUE;
			}
		});

		ViewAnimator lobbyAnimator = new ViewAnimator(lobbyView, new TranslateAnimation(0, containerWidth, 0, 0));
		lobbyAnimator.addAnimationListener(new EndAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				enableUserInteraction();
			}
		});

		ParallelAnimator parallel = new ParallelAnimator();
		parallel.addAnimator(leagueAnimator);
		parallel.addAnimator(lobbyAnimator);
		parallel.setDuration(300);
		parallel.addAnimationListener(new EndAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				lobbyView.setVisibility(View.GONE);
				leagueView.playFlipItemsAnimation();
			}
		});
		return parallel;
	}

	/**
	 * Moves the league view back to -containerWidth while the lobby returns from +containerWidth.
	 * When the whole parallel animation ends, the league view is detached and a promotion spot is
	 * shown.
	 */
	public AbstractAnimator getCloseLeagueAnimator() {
		int containerWidth = container.getWidth();
		ViewAnimator leagueAnimator = new ViewAnimator(leagueView, new TranslateAnimation(0, -containerWidth, 0, 0));
		leagueAnimator.addAnimationListener(new EndAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				enableUserInteraction();
			}
		});

		ViewAnimator lobbyAnimator = new ViewAnimator(lobbyView, new TranslateAnimation(containerWidth, 0, 0, 0));
		lobbyAnimator.addAnimationListener(new StartAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				closeTooltip();
				disableUserInteraction();
				lobbyView.setVisibility(View.VISIBLE);
				activeViewType = LOBBY;
			}
		});

		ParallelAnimator parallel = new ParallelAnimator();
		parallel.addAnimator(lobbyAnimator);
		parallel.addAnimator(leagueAnimator);
		parallel.setDuration(300);
		parallel.addAnimationListener(new EndAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				container.removeView(leagueView);
				SpotBuilder.build(LobbyActivity.this, 5).showPromotion();
			}
		});

		return parallel;
	}

	/**
	 * Slides vertically. The tournament view rises from y=containerHeight to 0 while the lobby
	 * moves from 0 to -containerHeight. For example, with a height of 1920 both views travel 1920
	 * px in 300 ms. Unlike league and achievements, no flip animation follows.
	 */
	public AbstractAnimator getOpenTournamentAnimator() {
		int containerHeight = container.getHeight();
		ViewAnimator tournamentAnimator = new ViewAnimator(tournamentView, new TranslateAnimation(0, 0, containerHeight, 0));
		tournamentAnimator.addAnimationListener(new StartAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				closeTooltip();
				disableUserInteraction();
				container.addView(tournamentView);
				activeViewType = TOURNAMENT;
			}
		});

		ViewAnimator lobbyAnimator = new ViewAnimator(lobbyView, new TranslateAnimation(0, 0, 0, -containerHeight));
		lobbyAnimator.addAnimationListener(new EndAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				enableUserInteraction();
			}
		});

		ParallelAnimator parallel = new ParallelAnimator();
		parallel.addAnimator(tournamentAnimator);
		parallel.addAnimator(lobbyAnimator);
		parallel.setDuration(300);
		parallel.addAnimationListener(new EndAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				lobbyView.setVisibility(View.GONE);
			}
		});
		return parallel;
	}

	/**
	 * When the animation starts, it marks the tournament finished so later resumes stop reopening
	 * it. When the tournament slide ends, the view is detached and reset, interaction is
	 * re-enabled and fresh news is requested from the server.
	 */
	public AbstractAnimator getCloseTournamentAnimator() {
		int containerHeight = container.getHeight();

		ViewAnimator lobbyAnimator = new ViewAnimator(lobbyView, new TranslateAnimation(0, 0, -containerHeight, 0));
		lobbyAnimator.addAnimationListener(new StartAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				closeTooltip();
				disableUserInteraction();
				lobbyView.setVisibility(View.VISIBLE);
				activeViewType = LOBBY;
				setTournamentFinished();
			}
		});

		ViewAnimator tournamentAnimator = new ViewAnimator(tournamentView, new TranslateAnimation(0, 0, 0, containerHeight));
		tournamentAnimator.addAnimationListener(new EndAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				container.removeView(tournamentView);
				tournamentView.hideAllElements();
				enableUserInteraction();

				playerController.sendMessage(new NewsRequest());
			}
		});

		ParallelAnimator parallel = new ParallelAnimator();
		parallel.addAnimator(lobbyAnimator);
		parallel.addAnimator(tournamentAnimator);
		parallel.setDuration(300);
		return parallel;
	}

	/**
	 * activeViewType is set and input blocked before the animation is scheduled, so repeated calls
	 * during the delay skip the check and never add tournamentView twice.
	 */
	public void openTournamentViewIfNecessary() {
		if (!isTournamentOpen()) {
			lobbyView.closeTournamentInfoWizard();
			activeViewType = TOURNAMENT;
			disableUserInteraction();
			getAnimExecutor().scheduleAnimation(getOpenTournamentAnimator());
		}
	}

	/**
	 * Attaches the tournament view immediately and hides the lobby. The caller must make sure the
	 * view is not already attached, as onResume does with isTournamentOpen.
	 */
	public void showTournamentWithoutAnimation() {
		activeViewType = TOURNAMENT;
		container.addView(tournamentView);
		tournamentView.showBracketElements();
		lobbyView.setVisibility(View.GONE);
	}

	/**
	 * Starts LoadingActivity with the logout extra, uses the reverse transition and finishes so
	 * the lobby leaves the back stack. logOutAndDoConvertGuestLogin follows the same path and also
	 * passes the guest-conversion flag and login type.
	 */
	public void logOut() {
		// log out
		getApp().getLoginManager().logoutCurrentAccount();
		// open loading activity
		Intent intent = new Intent(LobbyActivity.this, LoadingActivity.class);
		intent.putExtra("logout", true);
		startActivity(intent);
		overridePendingTransition(R.anim.translate_back_in, R.anim.translate_back_out);
		finish();
	}

	public void logOutAndDoConvertGuestLogin(int type) {
		// log out
		getApp().getLoginManager().logoutCurrentAccount();
		// open loading activity
		Bundle bundle = new Bundle();
		bundle.putBoolean("logout", true);
		bundle.putBoolean("convertGuest", true);
		bundle.putInt("loginType", type);
		Intent intent = new Intent(LobbyActivity.this, LoadingActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.translate_back_in, R.anim.translate_back_out);
		finish();
	}

	public void showTooltip(TooltipVersion2 tooltip) {
		closeTooltip();
		this.tooltip = tooltip;
		this.tooltip.show();
	}

	public void closeTooltip() {
		if (tooltip != null && tooltip.isShown) {
			this.tooltip.close();
		}
	}

	/**
	 * Closes the current tooltip only when it is a ChallangeFriendTooltipVersion2 that is showing;
	 * other tooltips stay open.
	 */
	protected void closeChallangeFriendTooltip() {
		if (tooltip != null && tooltip.isShown) {
			if (tooltip instanceof ChallangeFriendTooltipVersion2) {
				this.tooltip.close();
			}
		}
	}

	public boolean isTooltipShown() {
		if (tooltip != null && tooltip.isShown()) {
			return true;
		} else {
			return false;
		}
	}

	public TooltipVersion2 getActiveTooltip() {
		return this.tooltip;
	}

	/**
	 * Opens a market-scheme URI through an ACTION_VIEW intent passed to startNewActivity.
	 */
	public void goToPinkPanterMarket() {

		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://" + "details?id=com.example.pinkpanter.sr&referrer=utm_source%3Dslagalica%26utm_campaign%3DslagalicaCamp"));
		startNewActivity(intent);

	}

	public FrameLayout getMainContainer() {
		return container;
	}

	public PlayerMatchingView getPlayerMatchingView() {
		return matchingView;
	}

	public LeagueViewVersion2 getLeagueView() {
		return leagueView;
	}

	public LobbyView getLobbyView() {
		return lobbyView;
	}

	public TournamentView getTournamentView() {
		return tournamentView;
	}

	/**
	 * Input gating is inverted: a non-clickable glass container lets touches through, and
	 * disableUserInteraction sets it clickable.
	 */
	public void enableUserInteraction() {
		glassContainer.setClickable(false);
	}

	public void disableUserInteraction() {
		glassContainer.setClickable(true);
	}

	/**
	 * Also clears clickability, so the hidden mask no longer consumes touches.
	 */
	protected void hideMaskover() {
		maskover.setClickable(false);
		maskover.setVisibility(View.GONE);
	}

	protected boolean isAchievementsOpen() {
		return activeViewType == ACHIEVEMENTS;
	}

	protected boolean isLeagueOpen() {
		return activeViewType == LEAGUE;
	}

	protected boolean isMatchingOpen() {
		return activeViewType == MATCHING;
	}

	public boolean isTournamentOpen() {
		return activeViewType == TOURNAMENT;
	}

	public boolean isTournamentWizardOpen() {
		return activeViewType == TOURNAMENT_INFO_WIZARD;
	}

	/**
	 * An open matching search is backed out of first, so the player does not stay on the matching
	 * screen while disconnected. After that the connection status is refreshed.
	 */
	@Override
	public void onConnectionBrake() {

		if (isMatchingOpen()) {
			getPlayerMatchingView().back();
		}
		super.refreshConnectionStatus();
	}

	/**
	 * popupWindow is replaced only if the new popup reports it is showing; otherwise the previous
	 * reference is kept.
	 */
	public void showPopupWindow(PopupWindow popup, View view) {
		popup.showAtLocation(view, Gravity.CENTER, 0, 0);
		if (popup.isShowing()) {
			this.popupWindow = popup;
		}
	}

	/**
	 * While a remembered popup shows, back is ignored. Otherwise it closes the first match in this
	 * order: tooltip, overlay dialog, dialog, league, achievements, matching. An open tournament
	 * closes only when it is finished for this player. With the info wizard open, back does
	 * nothing. From the plain lobby it asks whether to exit the game.
	 */
	@Override
	public void onBackPressed() {
		if (popupWindow == null || !popupWindow.isShowing()) {
			if (tooltip != null && tooltip.isShown) {
				closeTooltip();
			} else if (activeDialogOver != null) {
				closeDialogOverLayout();
			} else if (activeDialog != null) {
				activeDialog.onBackPressed();
			} else if (activeViewType == LEAGUE) {
				getCloseLeagueAnimator().play();
			} else if (activeViewType == ACHIEVEMENTS) {
				getCloseAchievementsAnimator().play();
			} else if (activeViewType == MATCHING) {
				getPlayerMatchingView().back();
			} else if (activeViewType == TOURNAMENT) {
				if (tournamentView.isTournamentFinishedForMe()) {
					getAnimExecutor().scheduleAnimation(getCloseTournamentAnimator());
				}
			} else {
				if (activeViewType != TOURNAMENT_INFO_WIZARD) {
					showDialog(getApp().getDialogBuilder().buildExitGameDialog(this));
				}
			}
		}
	}

	/**
	 * These two methods attach or detach the wizard view and move activeViewType between
	 * TOURNAMENT_INFO_WIZARD and LOBBY without any animation.
	 */
	public void closeTournamentInfoWizard(TournamentInfoWizard wizard) {
		container.removeView(wizard);
		activeViewType = LOBBY;
	}

	public void showTournamentInfoWizard(TournamentInfoWizard wizard) {
		container.addView(wizard);
		activeViewType = TOURNAMENT_INFO_WIZARD;
	}

	public void setTournamentFinished() {
		tournamentInProgress = false;
	}

	/**
	 * An empty grantResults array counts as denied. Either outcome is stored in user preferences
	 * and tracked.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// notification permission request
			case 1001:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					getApp().getUserPreferences().setSettingsNotif(UserPreferences.SettingOn);
					getApp().getTracker().trackAction("notification_allowed");
				} else {
					getApp().getUserPreferences().setSettingsNotif(UserPreferences.SettingOff);
					getApp().getTracker().trackAction("notification_denied");
				}
				break;
			default:
				break;
		}
	}

}
