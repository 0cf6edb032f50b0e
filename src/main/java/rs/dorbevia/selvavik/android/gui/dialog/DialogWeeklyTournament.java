/*
 * Shows last week's league result. It lists up to four top players with position, avatar and
 * feather count, shows the player's own rewards, and after confirmation shows the league the
 * player moves to. The constructor fills the views from PreviousLeagueInfo and registers a
 * MessageListener with the player controller. Pressing take sends RequestPlayerInfo. The
 * PlayerInfo reply, routed through pushEvent to the listener, triggers onUpdate, which writes the
 * next-league text and slides the prize panel out while the league panel slides in. The listener
 * stays registered until close unregisters it.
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
import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.league.message.LeagueTopPositioned;
import rs.selvavik.player.league.message.PreviousLeagueInfo;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.RequestPlayerInfo;
import rs.selvavik.player.reward.message.Reward;

public class DialogWeeklyTournament extends DialogBasic implements
        MessageListenerIF {

    /**
     * Dispatches server events pushed into this dialog to handlers by message type. Only
     * PlayerInfo has a handler here.
     */
    protected MessageListener listener = new MessageListener();

    public DialogWeeklyTournament(final BaseActivity activity,
            final PreviousLeagueInfo info) {
        super(activity, R.layout.weekly_tournament_dialog);
        setTitle(R.string.weekly_tournament_result);

        // The controller keeps this listener until close unregisters it.
        activity.getApp().getPlayerController().registerListener(listener);
        listener.registerHandler(PlayerInfo.class,
                new MessageHandler<PlayerInfo>() {

                    @Override
                    public void onMessage(PlayerInfo msg) {
                        // Passes the constructor's activity and info, so the league text compares
                        // the current rank against info.rank.
                        onUpdate(activity, info);
                    }
                });

        // Each array has four slots, matched by index to the four player rows of the layout. Slot
        // 3 is also reused for the player's own row below.
        ImageView[] playerImages = new ImageView[4];
        FontTextView[] playerNames = new FontTextView[4];
        RelativeLayout[] playerPanel = new RelativeLayout[4];
        FontTextView[] playerPosition = new FontTextView[4];

        FontTextView[] playerPrizeCount = new FontTextView[4];
        ImageView[] featherIcon = new ImageView[4];

        playerImages[0] = (ImageView) dialogContent
                .findViewById(R.id.player_one_image);
        playerImages[1] = (ImageView) dialogContent
                .findViewById(R.id.player_two_image);
        playerImages[2] = (ImageView) dialogContent
                .findViewById(R.id.player_three_image);
        playerImages[3] = (ImageView) dialogContent
                .findViewById(R.id.player_four_image);

        playerNames[0] = (FontTextView) dialogContent
                .findViewById(R.id.player_one_name);
        playerNames[1] = (FontTextView) dialogContent
                .findViewById(R.id.player_two_name);
        playerNames[2] = (FontTextView) dialogContent
                .findViewById(R.id.player_three_name);
        playerNames[3] = (FontTextView) dialogContent
                .findViewById(R.id.player_four_name);

        playerPanel[0] = (RelativeLayout) dialogContent
                .findViewById(R.id.player_one);
        playerPanel[1] = (RelativeLayout) dialogContent
                .findViewById(R.id.player_two);
        playerPanel[2] = (RelativeLayout) dialogContent
                .findViewById(R.id.player_three);
        playerPanel[3] = (RelativeLayout) dialogContent
                .findViewById(R.id.player_four);

        playerPosition[0] = (FontTextView) dialogContent
                .findViewById(R.id.player_one_position);
        playerPosition[1] = (FontTextView) dialogContent
                .findViewById(R.id.player_two_position);
        playerPosition[2] = (FontTextView) dialogContent
                .findViewById(R.id.player_three_position);
        playerPosition[3] = (FontTextView) dialogContent
                .findViewById(R.id.player_four_position);

        playerPrizeCount[0] = (FontTextView) dialogContent
                .findViewById(R.id.player_one_prize_count);
        playerPrizeCount[1] = (FontTextView) dialogContent
                .findViewById(R.id.player_two_prize_count);
        playerPrizeCount[2] = (FontTextView) dialogContent
                .findViewById(R.id.player_three_prize_count);
        playerPrizeCount[3] = (FontTextView) dialogContent
                .findViewById(R.id.player_four_prize_count);

        featherIcon[0] = (ImageView) dialogContent
                .findViewById(R.id.feather_one_image);
        featherIcon[1] = (ImageView) dialogContent
                .findViewById(R.id.feather_two_image);
        featherIcon[2] = (ImageView) dialogContent
                .findViewById(R.id.feather_three_image);
        featherIcon[3] = (ImageView) dialogContent
                .findViewById(R.id.feather_four_image);

        // Sorts the caller's list in place by ascending position, so index i holds the i-th best
        // entry. A list of zero or one entries is left as it is.
        if (info.leagueTopPositions.size() > 1) {
            Collections.sort(info.leagueTopPositions,
                    new Comparator<LeagueTopPositioned>() {

                        @Override
                        public int compare(LeagueTopPositioned lhs,
                                LeagueTopPositioned rhs) {
                            return lhs.position - rhs.position;
                        }
                    });
        }

        // Rows past the list size are hidden along with their feather icon. For example, two
        // entries show rows 0 and 1 and hide rows 2 and 3.
        for (int i = 0; i <= 3; ++i) {
            if (info.leagueTopPositions.size() < (i + 1)) {
                playerPanel[i].setVisibility(RelativeLayout.GONE);
                featherIcon[i].setVisibility(ImageView.GONE);
            } else {

                LeagueTopPositioned topPositioned = info.leagueTopPositions
                        .get(i);

                playerPosition[i].setText(topPositioned.position + ".");
                playerNames[i].setText(topPositioned.playerInfo.name);

                // Loads the avatar for the entry's Facebook id into this row's image. It passes
                // R.drawable.avatar, and the same dimension for both width and height.
                activity.getApp().getImageManager()
                        .displayFacebookImage(
                                topPositioned.playerInfo.facebookId,
                                playerImages[i],
                                R.drawable.avatar,
                                (int) activity
                                        .getResources()
                                        .getDimension(
                                                R.dimen.weekly_tournament_dialog_player_image),
                                (int) activity
                                        .getResources()
                                        .getDimension(
                                                R.dimen.weekly_tournament_dialog_player_image));
                // Shows the feather count with an x suffix; for example, 3 becomes "3x".
                playerPrizeCount[i].setText(topPositioned.feathers + "x");
            }
        }

        // If the player placed below fourth, the last row is overwritten with the player's own
        // position, name, avatar and feathers. For example, position 12 shows "12." there.
        // Visibility is not changed here, so if the list had fewer than four entries that row
        // stays hidden.
        if (info.position > 4) {
            PlayerInfo myInfo = activity.getApp().getPlayerController()
                    .getPlayerInfo();
            playerPosition[3].setText(info.position + ".");
            playerNames[3].setText(myInfo.name);

            activity.getApp()
                    .getImageManager()
                    .displayFacebookImage(
                            myInfo.facebookId,
                            playerImages[3],
                            R.drawable.avatar,
                            (int) activity
                                    .getResources()
                                    .getDimension(
                                            R.dimen.weekly_tournament_dialog_player_image),
                            (int) activity
                                    .getResources()
                                    .getDimension(
                                            R.dimen.weekly_tournament_dialog_player_image));
            // Unlike the top rows, no x suffix is added here.
            playerPrizeCount[3].setText(info.feathers + "");
        }

        ImageView ratingIcon = (ImageView) dialogContent
                .findViewById(R.id.prize_star_icon);
        FontTextView ratingCount = (FontTextView) dialogContent
                .findViewById(R.id.prize_star_count);
        ImageView tokenIcon = (ImageView) dialogContent
                .findViewById(R.id.prize_token_icon);
        FontTextView tokenCount = (FontTextView) dialogContent
                .findViewById(R.id.prize_token_count);

        // Null and empty rewards are treated alike: no reward icons are shown, the prize label is
        // hidden, and the no-rewards label is shown.
        boolean hasRewards = info.rewards != null && !info.rewards.isEmpty();
        if (hasRewards) {
            for (Reward reward : info.rewards) {
                // Type 2 fills the star counter and type 3 the token counter. Other types are
                // ignored, and a repeated type overwrites the earlier count.
                if (reward.type == 2) {
                    ratingCount.setText(reward.count + "");
                    ratingCount.setVisibility(FontTextView.VISIBLE);
                    ratingIcon.setVisibility(ImageView.VISIBLE);
                } else if (reward.type == 3) {
                    tokenCount.setText(reward.count + "");
                    tokenCount.setVisibility(FontTextView.VISIBLE);
                    tokenIcon.setVisibility(ImageView.VISIBLE);
                }
            }
        } else {
            ((FontTextView) dialogContent.findViewById(R.id.prize_won))
                    .setVisibility(FontTextView.INVISIBLE);
            ((FontTextView) dialogContent.findViewById(R.id.no_rewards_label))
                    .setVisibility(FontTextView.VISIBLE);
        }

        // Disables the button so that only one request goes out. It is enabled again only when the
        // animation started by onUpdate ends.
        View.OnClickListener take = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogWeeklyTournament.this.centerButton.setEnabled(false);
                activity.getApp().getSoundManager().playClick();
                activity.getApp().getPlayerController()
                        .sendMessage(new RequestPlayerInfo());
            }
        };

        // With rewards, the button starts the server round trip and the animation. Without
        // rewards, OK closes the dialog directly.
        if (hasRewards) {
            addCenterButton(R.string.take, take);
        } else {
            addCenterButton(R.string.ok, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogWeeklyTournament.this.close();
                }
            });
        }

        // Removes the close button, leaving the center button to end the dialog.
        hideCloseButton();
    }

    /**
     * Sets the league text first. It then slides both containers left by prize_container_width
     * over 500 ms in parallel. Finally it turns the center button into an enabled close button.
     */
    private void onUpdate(BaseActivity activity, PreviousLeagueInfo info) {

        setNextLeagueInfo(activity, info);

        final RelativeLayout prizeContainer = (RelativeLayout) dialogContent
                .findViewById(R.id.prize_won_container);
        final RelativeLayout newLeagueContainer = (RelativeLayout) dialogContent
                .findViewById(R.id.league_text_container);
        int distance = (int) activity.getResources().getDimension(
                R.dimen.prize_container_width);

        // Moves the prize container from its place one width to the left. The end listener then
        // hides it once it has moved out.
        ViewAnimator translateOut = new ViewAnimator(prizeContainer,
                new TranslateAnimation(0, -distance, 0, 0), 500L, false);

        translateOut.addAnimationListener(new EndAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                prizeContainer.setVisibility(RelativeLayout.INVISIBLE);
            }
        });

        // Starts one width to the right and ends at its own place, so it enters as the prize panel
        // leaves.
        ViewAnimator translateIn = new ViewAnimator(newLeagueContainer,
                new TranslateAnimation(distance, 0, 0, 0), 500L, false);

        // Attached to translateOut. At the start of the slide, both labels are hidden and the
        // league container is made visible before it moves in.
        translateOut.addAnimationListener(new StartAnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                ((FontTextView) dialogContent.findViewById(R.id.prize_won))
                        .setVisibility(FontTextView.INVISIBLE);
                ((FontTextView) dialogContent
                        .findViewById(R.id.no_rewards_label))
                        .setVisibility(FontTextView.INVISIBLE);
                newLeagueContainer.setVisibility(RelativeLayout.VISIBLE);
            }
        });

        ParallelAnimator paral = new ParallelAnimator();
        paral.addAnimator(translateOut);
        paral.addAnimator(translateIn);

        // After both slides end, the button disabled by take gets close text and a close action,
        // and is enabled again.
        paral.addAnimationListener(new EndAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                centerButton.setText(activity.getResources().getString(
                        R.string.close));
                centerButton
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogWeeklyTournament.this.close();
                            }
                        });
                centerButton.setEnabled(true);
            }
        });
        paral.play();
    }

    @Override
    public void pushEvent(ServerEvent event) {
        listener.pushEvent(event);
    }

    @Override
    public void close() {
        // Unregisters before the base close, so the controller no longer holds this dialog's
        // listener.
        parent.getApp().getPlayerController().unregisterListener(listener);
        super.close();
    }

    private void setNextLeagueInfo(BaseActivity activity,
            PreviousLeagueInfo info) {

        // The current rank from the controller is capped at 29 and compared with the previous
        // rank. For example, old 10 and new 12 gives the new-league text, while new 10 against old
        // 12, or equal ranks, gives the same-league text.
        int newRank = Math.min(activity.getApp().getPlayerController()
                .getRangList().leagueInfo.getRank(), 29);
        int oldRank = info.rank;
        FontTextView leagueTextView = (FontTextView) dialogContent
                .findViewById(R.id.new_league_text);
        String leagueText;
        if (newRank > oldRank) {
            leagueText = activity.getResources().getString(R.string.new_league);
        } else {
            leagueText = activity.getResources().getString(R.string.same_league);
        }
        // Joins the prefix, a colon, and the league title resource that RankRegistry gives for
        // newRank.
        leagueText = leagueText
                + ": "
                + activity.getResources().getString(
                        RankRegistry.instance().getRangDescriptor(newRank)
                                .getTitleLeagueResource());
        leagueTextView.setText(leagueText);
    }
}
