/*
 * Shows a weekly tournament result: up to four ranked players with position, short name, avatar
 * and feather count, then the rewards won and a single center button. With rewards, the button
 * sends a RequestPlayerInfo. A PlayerInfo message that reaches the listener registered in the
 * constructor calls onUpdate, which writes the league text, slides the prize panel out while the
 * league panel slides in, and turns the button into a close action. pushEvent feeds server events
 * into that listener, and close unregisters it before the base dialog closes.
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

public class DialogWeeklyTournamentVersion2 extends DialogBasic
        implements MessageListenerIF
{
    /**
     * Maps message classes to handlers; it is registered with the player controller in the
     * constructor, fed by pushEvent and unregistered in close.
     */
    protected MessageListener listener = new MessageListener();

    public DialogWeeklyTournamentVersion2(final BaseActivity activity, PreviousLeagueInfo info)
    {
        super(activity, R.layout.weekly_tournament_dialog_version_2);

        this.setTitle(R.string.weekly_tournament_result);

        // Registration here is paired with the unregister in close; until then, each PlayerInfo
        // that reaches this listener reruns onUpdate.
        activity.getApp().getPlayerController().registerListener(this.listener);
        this.listener.registerHandler(PlayerInfo.class, new MessageHandler<PlayerInfo>()
        {
            @Override
            public void onMessage(PlayerInfo playerInfo)
            {
                onUpdate(activity, info);
            }
        });


        // Each array has four slots matching the four player panels in the layout; index i in
        // every array refers to the views of the same panel.
        ImageView[] playerImages = new ImageView[4];

        FontTextView[] playerNames = new FontTextView[4];
        RelativeLayout[] playerPanel = new RelativeLayout[4];
        MagicTextView[] playerPosition = new MagicTextView[4];
        FontTextView[] playerPrizeCount = new FontTextView[4];

        ImageView[] featherIcon = new ImageView[4];

        playerImages[0] = (ImageView) this.dialogContent.findViewById(R.id.player_one_image);
        playerImages[1] = (ImageView) this.dialogContent.findViewById(R.id.player_two_image);
        playerImages[2] = (ImageView) this.dialogContent.findViewById(R.id.player_three_image);
        playerImages[3] = (ImageView) this.dialogContent.findViewById(R.id.player_four_image);

        playerNames[0] = (FontTextView) this.dialogContent.findViewById(R.id.player_one_name);
        playerNames[1] = (FontTextView) this.dialogContent.findViewById(R.id.player_two_name);
        playerNames[2] = (FontTextView) this.dialogContent.findViewById(R.id.player_three_name);
        playerNames[3] = (FontTextView) this.dialogContent.findViewById(R.id.player_four_name);

        playerPanel[0] = (RelativeLayout) this.dialogContent.findViewById(R.id.player_one);
        playerPanel[1] = (RelativeLayout) this.dialogContent.findViewById(R.id.player_two);
        playerPanel[2] = (RelativeLayout) this.dialogContent.findViewById(R.id.player_three);
        playerPanel[3] = (RelativeLayout) this.dialogContent.findViewById(R.id.player_four);

        playerPosition[0] = (MagicTextView) this.dialogContent.findViewById(R.id.player_one_position);
        playerPosition[1] = (MagicTextView) this.dialogContent.findViewById(R.id.player_two_position);
        playerPosition[2] = (MagicTextView) this.dialogContent.findViewById(R.id.player_three_position);
        playerPosition[3] = (MagicTextView) this.dialogContent.findViewById(R.id.player_four_position);

        playerPrizeCount[0] = (FontTextView) this.dialogContent.findViewById(R.id.player_one_prize_count);
        playerPrizeCount[1] = (FontTextView) this.dialogContent.findViewById(R.id.player_two_prize_count);
        playerPrizeCount[2] = (FontTextView) this.dialogContent.findViewById(R.id.player_three_prize_count);
        playerPrizeCount[3] = (FontTextView) this.dialogContent.findViewById(R.id.player_four_prize_count);

        featherIcon[0] = (ImageView) this.dialogContent.findViewById(R.id.feather_one_image);
        featherIcon[1] = (ImageView) this.dialogContent.findViewById(R.id.feather_two_image);
        featherIcon[2] = (ImageView) this.dialogContent.findViewById(R.id.feather_three_image);
        featherIcon[3] = (ImageView) this.dialogContent.findViewById(R.id.feather_four_image);

        // The stroke width dimension is cast to int, so a fractional pixel value is truncated
        // before use.
        for(int i = 0 ; i < 4 ; i++)
        {
            playerPosition[i].setStroke((int) activity.getResources().getDimension(R.dimen.dialog_weekly_tournament_player_text_stroke),
                    activity.getResources().getColor(R.color.izmir_red));
        }

        // Sorts the list held by info in place, ascending by position; e.g. positions 3 and 1
        // compare to 2, so 1 comes first. Lists of zero or one entry are left as they are.
        if(info.leagueTopPositions.size() > 1)
        {
            Collections.sort(info.leagueTopPositions, new Comparator<LeagueTopPositioned>() {
                @Override
                public int compare(LeagueTopPositioned one, LeagueTopPositioned two) {
                    return one.position - two.position;
                }
            });
        }

        // Fills panels in sorted order; a panel with no entry is hidden with its feather icon,
        // e.g. with two entries, indexes 2 and 3 are set to GONE.
        for(int i = 0 ; i <= 3 ; i++)
        {
            if(info.leagueTopPositions.size() < i + 1)
            {
                playerPanel[i].setVisibility(View.GONE);
                featherIcon[i].setVisibility(View.GONE);
            }
            else
            {
                LeagueTopPositioned topPositioned = info.leagueTopPositions.get(i);

                playerPosition[i].setText(topPositioned.position + ".");
                playerNames[i].setText(topPositioned.playerInfo.nameShort);

                activity.getApp().getImageManager().displayFacebookImage(topPositioned.playerInfo.facebookId, playerImages[i], R.drawable.avatar,
                        (int) activity.getResources().getDimension(R.dimen.weekly_tournament_dialog_player_image),
                        (int) activity.getResources().getDimension(R.dimen.weekly_tournament_dialog_player_image));

                playerPrizeCount[i].setText(topPositioned.feathers + "x");
            }
        }

        // When the player's own position is below the fourth place, the last panel is overwritten
        // with the player's data from the player controller. Visibility is not touched here, so a
        // panel hidden by the loop above stays hidden.
        if(info.position > 4)
        {
            PlayerInfo myInfo = activity.getApp().getPlayerController().getPlayerInfo();

            playerPosition[3].setText(info.position + ".");
            playerNames[3].setText(myInfo.nameShort);

            activity.getApp().getImageManager().displayFacebookImage(myInfo.facebookId, playerImages[3], R.drawable.avatar,
                    (int) activity.getResources().getDimension(R.dimen.weekly_tournament_dialog_player_image),
                    (int) activity.getResources().getDimension(R.dimen.weekly_tournament_dialog_player_image));

            playerPrizeCount[3].setText(info.feathers + "");
        }


        ImageView ratingIcon = (ImageView) this.dialogContent.findViewById(R.id.prize_star_icon);
        FontTextView ratingCount = (FontTextView) this.dialogContent.findViewById(R.id.prize_star_count);

        ImageView tokenIcon = (ImageView) this.dialogContent.findViewById(R.id.prize_coin_icon);
        FontTextView tokenCount = (FontTextView) this.dialogContent.findViewById(R.id.prize_coin_count);


        // Null and empty reward lists both count as no rewards, which later picks the OK button
        // instead of the take button.
        final boolean hasRewards = info.rewards != null && !info.rewards.isEmpty();

        if(hasRewards)
        {
            this.dialogContent.findViewById(R.id.present_icon).setVisibility(View.VISIBLE);

            // A single reward is shown in the middle slot; type 2 gets the star image and type 3
            // the gold token, while any other type keeps the icon the layout already has.
            if(info.rewards.size() == 1)
            {
                Reward reward = info.rewards.get(0);

                FontTextView countView = (FontTextView) this.dialogContent.findViewById(R.id.prize_middle_count);
                ImageView iconView = (ImageView) this.dialogContent.findViewById(R.id.prize_middle_icon);

                countView.setText(reward.count + "");
                countView.setVisibility(View.VISIBLE);

                iconView.setVisibility(View.VISIBLE);
                if(reward.type == 2)
                    iconView.setImageResource(R.drawable.new_star);
                else if(reward.type == 3)
                    iconView.setImageResource(R.drawable.token_gold);
            }
            else
            {
                // With several rewards, each type fills its own slot, so a later reward of the
                // same type overwrites the count of an earlier one; types other than 2 and 3 are
                // not shown.
                for(Reward reward : info.rewards)
                {
                    if(reward.type == 2)
                    {
                        ratingCount.setText(reward.count + "");
                        ratingCount.setVisibility(View.VISIBLE);

                        ratingIcon.setVisibility(View.VISIBLE);
                    }
                    else if(reward.type == 3)
                    {
                        tokenCount.setText(reward.count + "");
                        tokenCount.setVisibility(View.VISIBLE);

                        tokenIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        else
        {
            ((FontTextView) this.dialogContent.findViewById(R.id.prize_won)).setVisibility(View.INVISIBLE);
            ((FontTextView) this.dialogContent.findViewById(R.id.no_rewards_label)).setVisibility(View.VISIBLE);
        }


        // Disabling the button blocks repeated requests while the reply is pending; it is enabled
        // again only when the onUpdate animation ends.
        View.OnClickListener take = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                centerButton.setEnabled(false);
                activity.getApp().getSoundManager().playClick();

                activity.getApp().getPlayerController().sendMessage(new RequestPlayerInfo());
            }
        };
        View.OnClickListener close = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogWeeklyTournamentVersion2.this.close();
            }
        };

        // Only the reward case sends a request, so only that path reaches onUpdate and the
        // animated league change.
        if(hasRewards)
            this.addCenterButton(R.string.take, take);
        else
            this.addCenterButton(R.string.ok, close);

        this.hideCloseButton();

        FontTextView title = (FontTextView) this.dialogContent.findViewById(R.id.tournament_dialog_title);
        // The title is formatted with the player's own position from info, not with the entries
        // shown in the panels.
        title.setText(activity.getResources().getString(R.string.you_won_place, info.position));
    }

    /**
     * Runs when a PlayerInfo message arrives; the league text is set first so it is already in
     * place when its container slides in.
     */
    private void onUpdate(final BaseActivity activity, final PreviousLeagueInfo info)
    {
        this.setNextLeagueInfo(activity, info);

        final RelativeLayout prizeContainer = (RelativeLayout) this.dialogContent.findViewById(R.id.prize_won_container);
        final RelativeLayout newLeagueContainer = (RelativeLayout) this.dialogContent.findViewById(R.id.league_text_container);

        // Both animations travel the container width over 500 ms: the prize container moves from 0
        // to -distance, and the league container moves from +distance to 0, so the two appear to
        // swap places.
        int distance = (int) activity.getResources().getDimension(R.dimen.prize_container_width);
        ViewAnimator translateOut = new ViewAnimator(prizeContainer, new TranslateAnimation(0, -distance , 0 ,0), 500, false);
        translateOut.addAnimationListener(new EndAnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Hiding the container after it has moved out keeps it from reappearing at its
                // original place once the animation ends.
                prizeContainer.setVisibility(View.INVISIBLE);
            }
        });

        ViewAnimator translateIn = new ViewAnimator(newLeagueContainer, new TranslateAnimation(distance, 0, 0, 0), 500, false);
        // This start listener is attached to translateOut, so the league container becomes visible
        // and the prize labels hide as soon as the outgoing animation starts.
        translateOut.addAnimationListener(new StartAnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                ((FontTextView) DialogWeeklyTournamentVersion2.this.dialogContent.findViewById(R.id.prize_won)).setVisibility(View.INVISIBLE);
                ((FontTextView) DialogWeeklyTournamentVersion2.this.dialogContent.findViewById(R.id.no_rewards_label)).setVisibility(View.INVISIBLE);

                newLeagueContainer.setVisibility(View.VISIBLE);
            }
        });

        ParallelAnimator paral = new ParallelAnimator();
        paral.addAnimator(translateOut);
        paral.addAnimator(translateIn);
        // After both animations finish, the center button is relabeled, switched to closing the
        // dialog and enabled again, undoing the disable done by the take handler.
        paral.addAnimationListener(new EndAnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                DialogWeeklyTournamentVersion2.this.centerButton.setText(activity.getResources().getString(R.string.close));
                DialogWeeklyTournamentVersion2.this.centerButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        DialogWeeklyTournamentVersion2.this.close();
                    }
                });
                DialogWeeklyTournamentVersion2.this.centerButton.setEnabled(true);
            }
        });

        paral.play();
    }




    @Override
    public void pushEvent(ServerEvent serverEvent)
    {
        // Passes the event to the listener, which dispatches it to the handler registered for its
        // message class.
        this.listener.pushEvent(serverEvent);
    }

    /**
     * Unregistering first means no PlayerInfo handler fires onUpdate on a dialog that has already
     * been dismissed.
     */
    @Override
    public void close()
    {
        this.parent.getApp().getPlayerController().unregisterListener(this.listener);
        super.close();
    }


    /**
     * Chooses between the new_league and same_league strings by comparing the current rank with
     * the rank stored in info, then appends the current league's title from RankRegistry.
     */
    private void setNextLeagueInfo(BaseActivity activity, PreviousLeagueInfo info)
    {
        // The current rank is capped at 29 before both the comparison and the registry lookup; a
        // rank of 31 becomes 29.
        int newLeague = Math.min(activity.getApp().getPlayerController().getRangList().leagueInfo.getRank(), 29);
        int prevLeague = info.rank;

        FontTextView leagueTextView = (FontTextView) this.dialogContent.findViewById(R.id.new_league_text);

        String text = "";
        // Only a strictly higher rank counts as a new league: previous 5 and current 6 gives
        // new_league, while 6 and 6 or 6 and 5 give same_league.
        if(newLeague > prevLeague)
        {
            text = activity.getResources().getString(R.string.new_league);
        }
        else
        {
            text = activity.getResources().getString(R.string.same_league);
        }

        // The text is built as "<label>: <league title>", e.g. the same_league string, a colon and
        // the title for the capped rank.
        text += ": " + activity.getResources().getString(RankRegistry.instance().getRangDescriptor(newLeague).getTitleLeagueResource());
        leagueTextView.setText(text);
    }
}
