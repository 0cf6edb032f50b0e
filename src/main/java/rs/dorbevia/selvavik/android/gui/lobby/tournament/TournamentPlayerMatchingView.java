/*
 * Shows a tournament lobby screen where up to eight joining players appear in a ring of picture
 * slots around a central arrows spinner, with a toolbar and a starting-time label. init must run
 * first: it inflates the layout, sizes and places the eight holders and fills the free-slot list.
 * update then gives each newly seen player the lowest free slot, tracking the assignment in
 * playerIndexes and availablePlaces, and refreshes the time label. The show and hide animators
 * bring the toolbar, label, holders and spinner in and out, and hideAllElements hides them at once
 * without animation.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ParallelAnimator;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.animation.SequenceAnimator;
import rs.dorbevia.selvavik.android.gui.animation.StartAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.tournament.message.Tournament;

public class TournamentPlayerMatchingView extends FrameLayout {

  public TournamentPlayerMatchingView(Context context) {
    super(context);
  }

  public TournamentPlayerMatchingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private LobbyActivity                   activity;
  private RelativeLayout                  toolbar;
  private ProgressBar                     arrowsProgress;
  private RelativeLayout                  playerHolderContainer;
  private FontTextView                    matchingTimeLabel;
  /**
   * Slots are indexed 0 to 7 clockwise from top centre, and the fixed size of 8 bounds every loop
   * and the player limit below.
   */
  private TournamentPlayerMatchingHolder[] playerMatchingHolders = new TournamentPlayerMatchingHolder[8];

  /**
   * Maps a player id to its slot index, so a player already placed is not placed twice and can be
   * found again to free its slot.
   */
  private Map<Long, Integer>              playerIndexes          = new HashMap<Long, Integer>();
  /**
   * Free slot indices kept in ascending order, so the head is the next slot handed out.
   */
  private ArrayList<Integer>              availablePlaces        = new ArrayList<Integer>();

  /**
   * Must be called before update or either animator, since they all use the activity and the views
   * looked up here.
   */
  public void init(LobbyActivity activity) {

    inflate(activity, R.layout.tournament_player_matching_view, this);
    this.activity = activity;
    toolbar = (RelativeLayout)findViewById(R.id.players_matching_toolbar);
    matchingTimeLabel = (FontTextView)findViewById(R.id.tournament_matching_time);
    playerHolderContainer = (RelativeLayout)findViewById(R.id.player_holders_container);

    // The holder container is a square as wide as the screen and centred vertically, so the ring
    // fits across the screen width; clipping is turned off so holders animated beyond its bounds
    // are still drawn.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(activity.getApp().getDimensionManager().getScreenWidth(), activity.getApp().getDimensionManager().getScreenWidth());
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    playerHolderContainer.setLayoutParams(params);
    playerHolderContainer.setClipChildren(false);
    playerHolderContainer.setClipToPadding(false);

    playerMatchingHolders[0] = (TournamentPlayerMatchingHolder)findViewById(R.id.player_matching_holder_1);
    playerMatchingHolders[1] = (TournamentPlayerMatchingHolder)findViewById(R.id.player_matching_holder_2);
    playerMatchingHolders[2] = (TournamentPlayerMatchingHolder)findViewById(R.id.player_matching_holder_3);
    playerMatchingHolders[3] = (TournamentPlayerMatchingHolder)findViewById(R.id.player_matching_holder_4);
    playerMatchingHolders[4] = (TournamentPlayerMatchingHolder)findViewById(R.id.player_matching_holder_5);
    playerMatchingHolders[5] = (TournamentPlayerMatchingHolder)findViewById(R.id.player_matching_holder_6);
    playerMatchingHolders[6] = (TournamentPlayerMatchingHolder)findViewById(R.id.player_matching_holder_7);
    playerMatchingHolders[7] = (TournamentPlayerMatchingHolder)findViewById(R.id.player_matching_holder_8);

    // Index 0 holds the margin for edge-centred slots and index 1 the margin for corner slots,
    // picked below by i % 2.
    int [] playerMargins = new int[]{activity.getApp().getDimensionManager().getTournamentPlayerHolderEdgeMargin(),activity.getApp().getDimensionManager().getTournamentPlayerHolderMarginCornerPosition()};

    for (int i = 0; i < 8; i++) {
      params = new RelativeLayout.LayoutParams(activity.getApp().getDimensionManager().getTournamentPlayerHolderSize(), activity.getApp().getDimensionManager().getTournamentPlayerHolderSize());

      // Vertical rule: slots 0, 1 and 7 align to the top, 2 and 6 centre vertically, and 3, 4 and
      // 5 align to the bottom.
      params.addRule(i % 7 < 2 ? RelativeLayout.ALIGN_PARENT_TOP : (i % 4 == 2 ?RelativeLayout.CENTER_VERTICAL: RelativeLayout.ALIGN_PARENT_BOTTOM));
      // Horizontal rule: slots 0 and 4 centre horizontally, 5, 6 and 7 align left, and 1, 2 and 3
      // align right, which together give top centre, top right, right middle and so on clockwise.
      params.addRule(i % 4 == 0 ? RelativeLayout.CENTER_HORIZONTAL : (i > 4 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT));

      // Even slots sit on an edge and odd slots in a corner, so the corner margin applies only to
      // slots 1, 3, 5 and 7.
      int margin = playerMargins[i % 2];

      params.setMargins(margin, margin, margin, margin);

      playerMatchingHolders[i].setLayoutParams(params);
      
      // The image is inset inside its holder by the same margin on all four sides.
      int playerHolderImageMargin = activity.getApp().getDimensionManager().getTournamentPlayerHolderImageMargin();
      
      FrameLayout.LayoutParams paramsBitmap = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
      paramsBitmap.setMargins(playerHolderImageMargin, playerHolderImageMargin, playerHolderImageMargin, playerHolderImageMargin);
      
      playerMatchingHolders[i].setImageParams(paramsBitmap,activity.getApp().getDimensionManager().getTournamentPlayerHolderImageSize() / 2);
    }

    arrowsProgress = (ProgressBar)findViewById(R.id.player_matching_progressbar);
    params = new RelativeLayout.LayoutParams(activity.getApp().getDimensionManager().getArrowsSize(), activity.getApp().getDimensionManager().getArrowsSize());
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    arrowsProgress.setLayoutParams(params);
    arrowsProgress.setInterpolator(new FastOutSlowInInterpolator());

    // Starts with all eight slots free and no player placed.
    resetAvailablePlaces();
  }

  /**
   * Clears both collections together so they never disagree about which slots are taken.
   */
  private void resetAvailablePlaces() {
    availablePlaces.clear();
    playerIndexes.clear();

    for (int i = 0; i < 8; i++) {
      availablePlaces.add(i);
    }
  }
  
  /**
   * Only players whose id is not yet in playerIndexes are placed, so repeated calls with the same
   * tournament do not place them again; players beyond the eighth are dropped by
   * setNextPlayerInfo.
   */
  public void update(Tournament tn) {
	  for(PlayerInfo player :tn.tournamentPlayers) {
		if(!playerIndexes.containsKey(player.getId())) {
			setNextPlayerInfo(player);	
		}
	  }
	  // The label shows the expected minutes plus one, so a value of 0 displays 1 and a value of 4
	  // displays 5.
	  matchingTimeLabel.setText(activity.getString(R.string.tournament_starting_time,tn.expectedStartingTimeInMinutes+1));
  }

  /**
   * Puts the player's picture in the lowest free slot and records that slot, keeping playerIndexes
   * and availablePlaces in step.
   */
  private void setNextPlayerInfo(PlayerInfo playerInfo) {
    // Returns without placing the player once all eight slots are taken, so later players are not
    // shown.
    if (playerIndexes.size() > 7 || availablePlaces.isEmpty()) {
      return;
    }

    int nextAvailablePlace = getNextAvailablePlace();

    playerMatchingHolders[nextAvailablePlace].setPlayerImage(activity.getApp().getImageManager(), playerInfo, activity.getApp().getDimensionManager().getTournamentPlayerHolderImageSize());
    // The local player's slot, matched by id, gets a distinct background.
    if(playerInfo.getId() == activity.getApp().getPlayerController().getPlayerInfo().getId()) {
    	playerMatchingHolders[nextAvailablePlace].setBackgroundResource(R.drawable.tournament_matching_player_holder_circle_me_background);
    }
    playerIndexes.put(playerInfo.getId(), nextAvailablePlace);
    // remove(0) uses the int index overload, so it drops the head that getNextAvailablePlace just
    // returned rather than the value 0.
    availablePlaces.remove(0);
  }

  /**
   * Frees a player's slot, puts the spinner back in place of its picture and re-sorts the free
   * list so the lowest index is reused first; for example, free slots [5, 6, 7] become [2, 5, 6,
   * 7] when slot 2 is freed.
   */
  private void removePlayer(long playerId) {
    if (!playerIndexes.containsKey(playerId)) {
      return;
    }

    int index = playerIndexes.get(playerId);
    playerIndexes.remove(playerId);
    playerMatchingHolders[index].clearPlayerImage();
    availablePlaces.add(index);
    Collections.sort(availablePlaces);
  }

  /**
   * Expects a non-empty list, which setNextPlayerInfo checks before calling.
   */
  private int getNextAvailablePlace() {
    return availablePlaces.get(0);
  }

  /**
   * Builds the sequence without starting it: a pause of 100, the toolbar slide, the label slide,
   * then all eight holders flying in together, after which the arrows spinner is shown.
   */
  public AbstractAnimator getShowMatchingAnimator() {
    SequenceAnimator sequenceAnimator = new SequenceAnimator();
    sequenceAnimator.addAnimator(new Pause(activity.getApp().getGlobalTimer(), 100));

      DecelerateInterpolator interpolator = new DecelerateInterpolator(1.5f);

      // The toolbar starts one anim_matching_toolbar dimension above its place and decelerates
      // down into it.
      TranslateAnimation toolbarAnimation = new TranslateAnimation(0, 0, -getResources().getDimension(R.dimen.anim_matching_toolbar), 0);
      toolbarAnimation.setInterpolator(interpolator);

      // The label starts twice the tournament_status_h dimension below its place and slides up.
      TranslateAnimation timeLabelAnimation = new TranslateAnimation(0, 0, getResources().getDimension(R.dimen.tournament_status_h) * 2f, 0);
      timeLabelAnimation.setInterpolator(interpolator);


      ViewAnimator toolbarAnimator = new ViewAnimator(toolbar, toolbarAnimation, 250, false);
      toolbarAnimator.addAnimationListener(new StartAnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
          // The whole view becomes visible as the toolbar starts, since hideAllElements leaves it
          // invisible.
          setVisibility(View.VISIBLE);
          toolbar.setVisibility(View.VISIBLE);
        }
      });


      ViewAnimator timeLabelAnimator = new ViewAnimator(matchingTimeLabel, timeLabelAnimation, 250, false);
      timeLabelAnimator.addAnimationListener(new StartAnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
          matchingTimeLabel.setVisibility(View.VISIBLE);
        }
      });

    int holdersSize = activity.getApp().getDimensionManager().getTournamentPlayerHolderImageSize();
    // Per-slot offsets of three holder image sizes pointing outward in each slot's direction, in
    // slot order; for example, slot 1 at the top right gets x = +3s and y = -3s, where s is the
    // holder image size.
    int []yCoords = new int[]{-1 * holdersSize * 3,-1 * holdersSize * 3,0,holdersSize *3,holdersSize*3,holdersSize*3,0,-1*holdersSize*3};
    int []xCoords = new int[]{0,holdersSize * 3,holdersSize * 3,holdersSize * 3,0,-1*holdersSize*3,-1*holdersSize*3,-1*holdersSize*3};

    ParallelAnimator playersAnimator = new ParallelAnimator();

    for(int i = 0 ; i < 8 ;i++)
      playersAnimator.addAnimator(activity.getApp().getAnimationBuilder().getFlyInAnimator(playerMatchingHolders[i],xCoords[i],yCoords[i]));

    sequenceAnimator.addAnimator(toolbarAnimator);
    sequenceAnimator.addAnimator(timeLabelAnimator);
    sequenceAnimator.addAnimator(playersAnimator);
    // The spinner appears only after the whole sequence, fly-in included, has ended.
    sequenceAnimator.addAnimationListener(new EndAnimationListener() {

      @Override
      public void onAnimationEnd(Animation animation) {
        arrowsProgress.setVisibility(View.VISIBLE);
      }
    });

    return sequenceAnimator;
  }


  /**
   * Runs the show steps in reverse: the holders fly out together first, then the label slides down
   * while the spinner shrinks, and the toolbar is hidden only after everything has finished.
   */
  public AbstractAnimator getHideMatchingAnimator() {
    SequenceAnimator sequenceAnimator = new SequenceAnimator();

    int holdersSize = activity.getApp().getDimensionManager().getTournamentPlayerHolderImageSize();
    int[] yCoords = new int[]{-1 * holdersSize * 3,-1 * holdersSize * 3,0,holdersSize *3,holdersSize*3,holdersSize*3,0,-1*holdersSize*3};
    int []xCoords = new int[]{0,holdersSize * 3,holdersSize * 3,holdersSize * 3,0,-1*holdersSize*3,-1*holdersSize*3,-1*holdersSize*3};

    ParallelAnimator playersAnimator = new ParallelAnimator();

    for(int i = 0 ; i < 8 ;i++)
        playersAnimator.addAnimator(activity.getApp().getAnimationBuilder().getFlyOutAnimator(playerMatchingHolders[i],xCoords[i],yCoords[i]));

    sequenceAnimator.addAnimator(playersAnimator);

    AccelerateInterpolator interpolator = new AccelerateInterpolator(1.5f);

    // Slides from its place down by twice tournament_status_h, the same distance the show animator
    // brings it up from.
    TranslateAnimation timeLabelAnimation = new TranslateAnimation(0, 0,0, getResources().getDimension(R.dimen.tournament_status_h) * 2f);
    timeLabelAnimation.setInterpolator(interpolator);


    ViewAnimator timeLabelAnimator = new ViewAnimator(matchingTimeLabel, timeLabelAnimation, 250, false);
    timeLabelAnimator.addAnimationListener(new EndAnimationListener() {

      @Override
      public void onAnimationEnd(Animation animation) {
        matchingTimeLabel.setVisibility(View.INVISIBLE);
      }
    });


    // Shrinks the spinner from full size to nothing about its own centre.
    ScaleAnimation arrowsAnimator = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    arrowsAnimator.setInterpolator(interpolator);

    ViewAnimator arrowsAnimation = new ViewAnimator(arrowsProgress, arrowsAnimator, 200, false);
    arrowsAnimation.addAnimationListener(new EndAnimationListener() {

      @Override
      public void onAnimationEnd(Animation animation) {
        arrowsProgress.setVisibility(View.GONE);
      }
    });

    // The label slide and the spinner shrink run together as the sequence's last step.
    ParallelAnimator endTogether = new ParallelAnimator();
    endTogether.addAnimator(timeLabelAnimator);
    endTogether.addAnimator(arrowsAnimation);

    sequenceAnimator.addAnimator(endTogether);
    sequenceAnimator.addAnimationListener(new EndAnimationListener() {

      @Override
      public void onAnimationEnd(Animation animation) {
        toolbar.setVisibility(View.INVISIBLE);
        // The label is hidden here as well as in its own end listener.
        matchingTimeLabel.setVisibility(View.INVISIBLE);
      }
    });

    return sequenceAnimator;
  }

  /**
   * Hides everything at once without animation; the show animator's listeners make the view,
   * toolbar, label and spinner visible again.
   */
  protected void hideAllElements(){
    this.setVisibility(View.INVISIBLE);
    arrowsProgress.setVisibility(View.GONE);
    toolbar.setVisibility(View.INVISIBLE);
    matchingTimeLabel.setVisibility(View.INVISIBLE);

    for(TournamentPlayerMatchingHolder holder : playerMatchingHolders)
      holder.setVisibility(INVISIBLE);
  }

}
