/*
 * Shows the result of the previous weekly league: up to four ranked players with their position,
 * picture and feather count, the rewards won, and the player's own finishing place in the title.
 * The constructor fills every view from a PreviousLeagueInfo and registers a MessageListener with
 * the player controller. When there are rewards, the center button sends a RequestPlayerInfo, and
 * a PlayerInfo that reaches the listener calls onUpdate. onUpdate writes the next-league label,
 * slides the prize panel out and the league text in, and then turns the button into a close
 * button. close unregisters the listener before the dialog closes.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.Comparator;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.communication.MessageListener;
import rs.dorbevia.selvavik.android.communication.MessageListenerIF;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ParallelAnimator;
import rs.dorbevia.selvavik.android.gui.animation.StartAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.lobby.RankRegistry;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.gui.widget.MagicTextView;
import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.league.message.LeagueTopPositioned;
import rs.selvavik.player.league.message.PreviousLeagueInfo;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.RequestPlayerInfo;
import rs.selvavik.player.reward.message.Reward;

public class DialogWeeklyLeagueVersion2 extends DialogBasic implements MessageListenerIF {

  /**
   * Dispatches incoming messages by class to the handlers registered on it; it is registered with
   * the player controller in the constructor and unregistered in close.
   */
  protected MessageListener listener = new MessageListener();

  public DialogWeeklyLeagueVersion2(final BaseActivity activity, final PreviousLeagueInfo message) {
    super(activity, R.layout.weekly_league_dialog_version_2);
    setTitle(R.string.weekly_league_result);

    // Once registered, any PlayerInfo delivered while the dialog is open triggers onUpdate, not
    // only the reply to the take button's request.
    activity.getApp().getPlayerController().registerListener(listener);
    listener.registerHandler(PlayerInfo.class, new MessageHandler<PlayerInfo>() {

      @Override
      public void onMessage(PlayerInfo playerInfo) {
        onUpdate(activity, message);
      }
    });

    // The six arrays are indexed by display slot 0 to 3, and index i of each array belongs to the
    // same player row in the layout.
    final ImageView[] imageViews = new ImageView[4];
    final FontTextView[] names = new FontTextView[4];
    final RelativeLayout[] layouts = new RelativeLayout[4];
    final MagicTextView[] positions = new MagicTextView[4];
    final FontTextView[] feathers = new FontTextView[4];
    final ImageView[] featherImages = new ImageView[4];

    imageViews[0] = (ImageView) dialogContent.findViewById(R.id.player_one_image);
    imageViews[1] = (ImageView) dialogContent.findViewById(R.id.player_two_image);
    imageViews[2] = (ImageView) dialogContent.findViewById(R.id.player_three_image);
    imageViews[3] = (ImageView) dialogContent.findViewById(R.id.player_four_image);

    names[0] = (FontTextView) dialogContent.findViewById(R.id.player_one_name);
    names[1] = (FontTextView) dialogContent.findViewById(R.id.player_two_name);
    names[2] = (FontTextView) dialogContent.findViewById(R.id.player_three_name);
    names[3] = (FontTextView) dialogContent.findViewById(R.id.player_four_name);

    layouts[0] = (RelativeLayout) dialogContent.findViewById(R.id.player_one);
    layouts[1] = (RelativeLayout) dialogContent.findViewById(R.id.player_two);
    layouts[2] = (RelativeLayout) dialogContent.findViewById(R.id.player_three);
    layouts[3] = (RelativeLayout) dialogContent.findViewById(R.id.player_four);

    positions[0] = (MagicTextView) dialogContent.findViewById(R.id.player_one_position);
    positions[1] = (MagicTextView) dialogContent.findViewById(R.id.player_two_position);
    positions[2] = (MagicTextView) dialogContent.findViewById(R.id.player_three_position);
    positions[3] = (MagicTextView) dialogContent.findViewById(R.id.player_four_position);

    feathers[0] = (FontTextView) dialogContent.findViewById(R.id.player_one_prize_count);
    feathers[1] = (FontTextView) dialogContent.findViewById(R.id.player_two_prize_count);
    feathers[2] = (FontTextView) dialogContent.findViewById(R.id.player_three_prize_count);
    feathers[3] = (FontTextView) dialogContent.findViewById(R.id.player_four_prize_count);

    featherImages[0] = (ImageView) dialogContent.findViewById(R.id.feather_one_image);
    featherImages[1] = (ImageView) dialogContent.findViewById(R.id.feather_two_image);
    featherImages[2] = (ImageView) dialogContent.findViewById(R.id.feather_three_image);
    featherImages[3] = (ImageView) dialogContent.findViewById(R.id.feather_four_image);

    for (int i = 0; i < 4; i++) {
      // The stroke width dimension is truncated to whole pixels, and all four position labels get
      // the same stroke and colour.
      positions[i].setStroke((int)activity.getResources().getDimension(R.dimen.dialog_weekly_league_player_text_stroke), activity.getResources().getColor(R.color.izmir_red));
    }

    // Sorts the message's own list in place by ascending position, so slot 0 shows the best place;
    // lists of zero or one entries are left as they are.
    if (message.leagueTopPositions.size() > 1) {
      Collections.sort(message.leagueTopPositions, new Comparator<LeagueTopPositioned>() {
        @Override
        public int compare(LeagueTopPositioned lhs, LeagueTopPositioned rhs) {
          return lhs.position - rhs.position;
        }
      });
    }

    // Slots past the end of the list are hidden. For example, with two entries, slots 2 and 3 have
    // their row, feather image and position label set GONE.
    for (int i = 0; i <= 3; i++) {
      if (message.leagueTopPositions.size() < i + 1) {
        layouts[i].setVisibility(View.GONE);
        featherImages[i].setVisibility(View.GONE);
        positions[i].setVisibility(View.GONE);
      } else {
        LeagueTopPositioned tmp = message.leagueTopPositions.get(i);
        positions[i].setText(tmp.position + ".");
        names[i].setText(tmp.playerInfo.nameShort);
        // The same dimension is passed for width and height, so the picture is requested as a
        // square.
        activity.getApp().getImageManager().displayImage(
                tmp.playerInfo,
                imageViews[i],
                (int)activity.getResources().getDimension(R.dimen.weekly_league_dialog_player_image),
                (int)activity.getResources().getDimension(R.dimen.weekly_league_dialog_player_image));
        feathers[i].setText(tmp.feathers + "x");
      }
    }

    // When the player finished below fourth place, slot 3 is reused for the player's own row and
    // overwrites what the loop put there. For example, position 9 shows "9." with the current
    // player's name and picture and the feathers from the message.
    if (message.position > 4) {
      PlayerInfo playerInfo = activity.getApp().getPlayerController().getPlayerInfo();
      positions[3].setText(message.position + ".");
      names[3].setText(playerInfo.nameShort);
      activity.getApp().getImageManager().displayImage(
              playerInfo,
              imageViews[3],
              (int)activity.getResources().getDimension(R.dimen.weekly_league_dialog_player_image),
              (int)activity.getResources().getDimension(R.dimen.weekly_league_dialog_player_image));
      feathers[3].setText(message.feathers + "x");
    }

    final ImageView prizeStarIcon = (ImageView) dialogContent.findViewById(R.id.prize_star_icon);
    final FontTextView prizeStarCount = (FontTextView) dialogContent.findViewById(R.id.prize_star_count);
    final ImageView prizeCoinIcon = (ImageView) dialogContent.findViewById(R.id.prize_coin_icon);
    final FontTextView prizeCoinCount = (FontTextView) dialogContent.findViewById(R.id.prize_coin_count);

    // A null reward list and an empty one are both treated as no rewards; this flag also chooses
    // which center button is added below.
    final boolean hasRewards = message.rewards != null && !message.rewards.isEmpty();
    if (hasRewards) {
      dialogContent.findViewById(R.id.present_icon).setVisibility(View.VISIBLE);
      // A single reward goes in the middle slot; two or more use the separate star and coin slots.
      if (message.rewards.size() == 1) {
        Reward reward = message.rewards.get(0);
        FontTextView middlePrizeCount = (FontTextView) dialogContent.findViewById(R.id.prize_middle_count);
        ImageView middlePrizeIcon = (ImageView) dialogContent.findViewById(R.id.prize_middle_icon);

        // For a reward type other than 2 or 3, the count is shown with whatever icon the layout
        // already holds.
        middlePrizeCount.setText("" + reward.count);
        middlePrizeCount.setVisibility(View.VISIBLE);
        middlePrizeIcon.setVisibility(View.VISIBLE);
        // 2 = silver tokens, 3 = gold tokens
        if (reward.type == 2) {
          middlePrizeIcon.setImageResource(R.drawable.new_star);
        } else if (reward.type == 3) {
          middlePrizeIcon.setImageResource(R.drawable.token_gold);
        }
      } else {
        // Each reward of type 2 or 3 fills its own slot, and a later reward of the same type
        // overwrites the earlier count. Other types are skipped.
        for (Reward reward : message.rewards) {
          if (reward.type == 2) {
            prizeStarCount.setText("" + reward.count);
            prizeStarCount.setVisibility(View.VISIBLE);
            prizeStarIcon.setVisibility(View.VISIBLE);
          } else if (reward.type == 3) {
            prizeCoinCount.setText("" + reward.count);
            prizeCoinCount.setVisibility(View.VISIBLE);
            prizeCoinIcon.setVisibility(View.VISIBLE);
          }
        }
      }
    } else { // no prize in this league
      ((FontTextView) dialogContent.findViewById(R.id.prize_won)).setVisibility(View.INVISIBLE);
      ((FontTextView) dialogContent.findViewById(R.id.no_rewards_label)).setVisibility(View.VISIBLE);
    }

    // Disabling the button first stops repeated requests while the reply is pending; it is only
    // enabled again at the end of the animation in onUpdate.
    View.OnClickListener onTakeListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        centerButton.setEnabled(false);
        activity.getApp().getSoundManager().playClick();
        activity.getApp().getPlayerController().sendMessage(new RequestPlayerInfo());
      }
    };

    // With rewards, the button requests fresh player info and waits for the reply; without
    // rewards, it simply closes the dialog.
    if (hasRewards) {
      addCenterButton(R.string.take, onTakeListener);
    } else {
      addCenterButton(R.string.ok, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          close();
        }
      });
    }
    // With the close button hidden, the center button is the only control that closes the dialog.
    hideCloseButton();

    FontTextView title = (FontTextView) dialogContent.findViewById(R.id.league_dialog_title);
    // The title string is formatted with the player's finishing position from the message.
    title.setText(activity.getResources().getString(R.string.you_won_place, message.position));
  }

  /**
   * Runs when a PlayerInfo arrives. It first sets the next-league label, then plays both slides in
   * parallel, and only when they end does it rebind and re-enable the center button.
   */
  private void onUpdate(final BaseActivity activity, PreviousLeagueInfo message) {
    setNextLeagueInfo(activity, message);

    final RelativeLayout prizeWonContainer = (RelativeLayout) dialogContent.findViewById(R.id.prize_won_container);
    final RelativeLayout leagueTextContainer = (RelativeLayout) dialogContent.findViewById(R.id.league_text_container);

    // Both panels move by one container width, so the prize panel leaves fully to the left while
    // the league text arrives from the right into the same place.
    int animationDistance = (int) activity.getResources().getDimension(R.dimen.prize_container_width);

    // Both slides last 500 ms, so they start and finish together inside the parallel animator.
    ViewAnimator prizeWonAnimator = new ViewAnimator(prizeWonContainer,
            new TranslateAnimation(0, -animationDistance, 0, 0), 500L, false);
    // Hiding the prize panel at the end leaves only the league text visible once the slide
    // finishes.
    prizeWonAnimator.addAnimationListener(new EndAnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        prizeWonContainer.setVisibility(View.INVISIBLE);
      }
    });


    ViewAnimator leagueTextAnimator = new ViewAnimator(leagueTextContainer,
            new TranslateAnimation(animationDistance, 0, 0, 0), 500L, false);
    // This start listener is attached to the prize animator. When the prize slide begins, it hides
    // both reward labels and shows the league text container so it can slide in alongside.
    prizeWonAnimator.addAnimationListener(new StartAnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        ((FontTextView)dialogContent.findViewById(R.id.prize_won)).setVisibility(View.INVISIBLE);
        ((FontTextView)dialogContent.findViewById(R.id.no_rewards_label)).setVisibility(View.INVISIBLE);
        leagueTextContainer.setVisibility(View.VISIBLE);
      }
    });

    ParallelAnimator parallelAnimator = new ParallelAnimator();
    parallelAnimator.addAnimator(prizeWonAnimator);
    parallelAnimator.addAnimator(leagueTextAnimator);
    // The end listener is the only place where the button is re-enabled after the take click
    // disabled it.
    parallelAnimator.addAnimationListener(new EndAnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        // The button is rebound to close, so a further tap ends the dialog instead of sending
        // another request.
        centerButton.setText(activity.getResources().getString(R.string.close));
        centerButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            close();
          }
        });
        centerButton.setEnabled(true);
      }
    });
    parallelAnimator.play();
  }

  @Override
  public void pushEvent(ServerEvent event) {
    // Forwards server events into the listener, which dispatches them to its registered handlers,
    // such as the PlayerInfo handler.
    listener.pushEvent(event);
  }

  @Override
  public void close() {
    // Unregistering before the dialog closes stops later PlayerInfo messages from calling
    // onUpdate.
    parent.getApp().getPlayerController().unregisterListener(listener);
    super.close();
  }

  /**
   * Builds the next-league label from the player's current league rank, capped at 29, and the rank
   * stored in the message. A higher current rank selects the new-league text, while an equal or
   * lower one selects the same-league text. For example, old rank 5 and current rank 6 give the
   * new-league text, then ": ", then the league title for rank 6; a current rank of 33 is looked
   * up as 29.
   */
  private void setNextLeagueInfo(final BaseActivity activity, PreviousLeagueInfo message) {
    int newLeagueRank = Math.min(activity.getApp().getPlayerController().getRangList().leagueInfo.getRank(), 29);
    int oldLeagueRank = message.rank;
    FontTextView newLeagueLabel = (FontTextView) dialogContent.findViewById(R.id.new_league_text);
    String title = newLeagueRank > oldLeagueRank
            ? activity.getResources().getString(R.string.new_league)
            : activity.getResources().getString(R.string.same_league);
    title += ": ";
    title += activity.getResources().getString(RankRegistry.instance().getRangDescriptor(newLeagueRank).getTitleLeagueResource());
    newLeagueLabel.setText(title);
  }
}
