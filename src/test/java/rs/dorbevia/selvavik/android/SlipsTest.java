package rs.dorbevia.selvavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import rs.dorbevia.selvavik.android.gui.dialog.DialogEnterFriendLink;
import rs.dorbevia.selvavik.android.gui.dialog.DialogStatistics;
import rs.dorbevia.selvavik.android.gui.dialog.DialogText;
import rs.dorbevia.selvavik.android.promotion.Linking;
import rs.dorbevia.selvavik.standin.PlayerRecord;
import rs.dorbevia.selvavik.standin.StandInServer;
import rs.selvavik.player.message.GetVideoInterceptorReward;
import rs.selvavik.player.message.MakeFriend;
import rs.selvavik.player.message.PromotionAdsPreferences;
import rs.selvavik.player.message.SignIn;
import rs.selvavik.player.message.VideoPromotion;

/**
 * Leave counts, the promotion video reward, the pairs statistics bar, the adaptive text height and
 * invite ids without a check part.
 */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void opponentLeaveCountsKeepThePlayersOwn() {
        // Built directly on the application, with no launch and no server, so only the stored
        // counts are under test.
        UserPreferences preferences = new UserPreferences(RuntimeEnvironment.getApplication());
        // One update brings each of the player's own counts to 1; the opponent setters that follow
        // must not overwrite them.
        preferences.updatePuzzleLeftCount();
        preferences.updateAssociationLeftCount();
        preferences.setOpponentPuzzleLeftCount(5);
        preferences.setOpponentAssociationLeftCount(6);
        assertEquals(1, preferences.getPuzzleLeftCount());
        assertEquals(1, preferences.getAssociationLeftCount());
        assertEquals(5, preferences.getOpponentPuzzleLeftCount());
        assertEquals(6, preferences.getOpponentAssociationLeftCount());
        // resetLeavings puts the player's own count at 0 but the opponent's at -1, so the two
        // kinds are reset to different values.
        preferences.resetLeavings();
        assertEquals(0, preferences.getPuzzleLeftCount());
        assertEquals(-1, preferences.getOpponentPuzzleLeftCount());
    }

    @Test
    public void aPromotionVideoIsRewardedOnce() throws Exception {
        PlayerRecord record = guestLobby();
        // Takes the server's promotionAdsPreferences event and edits it before sending it to this
        // player.
        PromotionAdsPreferences preferences = driver.server.event("promotionAdsPreferences", PromotionAdsPreferences.class);
        preferences.isActive = true;
        VideoPromotion video = new VideoPromotion();
        video.videoId = 15;
        video.videoRewardCount = 20;
        video.videoUrl = "https://video.example/15.mp4";
        preferences.videoPromotions.add(video);
        // Registers a frame for the video's url with Robolectric's MediaMetadataRetriever shadow,
        // so a frame lookup on that url at 1000 finds a 16 by 9 bitmap instead of nothing.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.videoUrl, new HashMap<>()), 1000,
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        driver.server.sendToPlayer(record.id, preferences);
        driver.until("promotion", () -> driver.app().getPlayerController().getPromotionAdsPreferences().isActive);
        // Two full watches of the same video; the reward must still be asked for only once.
        for (int i = 0; i < 2; i++) {
            // as a promotion banner's link does
            Linking.showInAppLink((BaseActivity) driver.front(), "/lobby/promotion/video/15");
            driver.tapInDialog(R.id.watch_video_btn);
            VideoView player = ((BaseActivity) driver.front()).activeDialog.getContentHolder().findViewById(R.id.video_view);
            // Robolectric does not play the video, so the completion listener is called by hand to
            // end it.
            shadowOf(player).getOnCompletionListener().onCompletion(null);
            // a promotion without a link opens nothing
            driver.tapInDialog(R.id.follow_link_btn);
            driver.tapInDialog(R.id.close_btn);
        }
        driver.until("reward", () -> driver.server.lastReceived(GetVideoInterceptorReward.class) != null);
        // The extra run gives a second reward request time to arrive before the requests are
        // counted.
        driver.run(1000);
        assertEquals(1, driver.server.received().stream().filter(action -> action instanceof GetVideoInterceptorReward).count());
    }

    @Test
    public void pairsBarShowsTheSeventhMarkOrNothing() throws Exception {
        PlayerRecord record = guestLobby();
        record.info.stat.sequenceType = 1;
        record.info.stat.marks = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6));
        // With only six marks there is no seventh mark to show, so the pairs bar's height stays 0.
        assertEquals(0, openStatistics(record).getLayoutParams().height);
        // Closes the first statistics dialog before it is opened again.
        driver.tapInDialog(R.id.dialog_button_center);
        // A seventh mark of 8 is added, so the green bar should take 8 tenths of the red bar's
        // full height.
        record.info.stat.marks.add(8);
        View bar = openStatistics(record);
        int full = dialogView(R.id.stat_dialog_spojnice).findViewById(R.id.stat_health_red).getHeight();
        assertTrue(full > 0);
        // For example, a red bar 200 high gives round(8 * 200 / 10.0) = 160 for the green bar.
        assertEquals(Math.round(8 * full / 10.0), bar.getLayoutParams().height);
    }

    @Test
    public void consentTextHeightFollowsItsText() throws Exception {
        // an EEA country gets the multiple-choice consent dialog
        driver.app().getUserPreferences().setClientCountryCode("DE");
        driver.launch();
        BaseActivity loading = (BaseActivity) driver.front();
        driver.until("consent dialog", () -> loading.activeDialog instanceof DialogText);
        // WRAP_CONTENT means the text container takes the height of its text rather than a fixed
        // height.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dialogView(R.id.dialog_text_container).getLayoutParams().height);
    }

    @Test
    public void inviteIdWithoutCheckPartIsRefused() throws Exception {
        driver.launch().until("intro end", () -> !driver.shows(R.id.dorbevia_container));
        driver.click(R.id.login_facebook_btn);
        // The lobby is recognised by its invite button, with a longer limit than the default.
        driver.until("lobby", () -> driver.shows(R.id.friend_invite), 30);
        driver.tapInDialog(R.id.dialog_button_center);
        driver.click(R.id.friend_invite);
        driver.tapInDialog(R.id.dialog_button_send_link);
        // The send-link button starts an intent that wraps another one; the link text is in the
        // inner intent's EXTRA_TEXT.
        String link = shadowOf(driver.front()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                .getStringExtra(Intent.EXTRA_TEXT);
        driver.tapInDialog(R.id.dialog_button_enter_link);
        // Cutting the link at its first 'Q' drops the check part, so the dialog must stay open and
        // no MakeFriend must be sent.
        enterLink(link.substring(0, link.indexOf('Q')));
        assertTrue(((BaseActivity) driver.front()).activeDialog instanceof DialogEnterFriendLink);
        assertEquals(null, driver.server.lastReceived(MakeFriend.class));
        enterLink(link);
        driver.until("make friend", () -> driver.server.lastReceived(MakeFriend.class) != null);
        // The player enters their own link, so the friend id sent is the player's own id.
        assertEquals(driver.app().getPlayerController().getPlayerInfo().getPlayerId(), driver.server.lastReceived(MakeFriend.class).friendId);
        // A valid link closes the enter-link dialog.
        assertFalse(((BaseActivity) driver.front()).activeDialog instanceof DialogEnterFriendLink);
    }

    private PlayerRecord guestLobby() throws Exception {
        // a tap before the intro ends would be followed by the auto-login
        driver.launch().until("intro end", () -> !driver.shows(R.id.dorbevia_container));
        driver.guestToLobby();
        // the daily reward comes first
        driver.tapInDialog(R.id.dialog_button_center);
        // The last SignIn leads, through accountKey, to the server's record for this guest.
        return driver.server.getPlayer(StandInServer.accountKey(driver.server.lastReceived(SignIn.class)));
    }

    /** Sends the record's info, opens the statistics and returns the pairs bar's fill. */
    private View openStatistics(PlayerRecord record) throws Exception {
        int marks = record.info.stat.marks.size();
        driver.server.sendToPlayer(record.id, record.info);
        // Waiting for the mark count makes sure the dialog opens on the new data, not on what the
        // app held before.
        driver.until("stats", () -> driver.app().getPlayerController().getPlayerInfo().stat.marks.size() == marks);
        driver.click(R.id.statistics_btn);
        driver.until("statistics", () -> ((BaseActivity) driver.front()).activeDialog instanceof DialogStatistics
                && dialogView(R.id.stat_dialog_spojnice).isShown());
        // A short run lets the bar's height be set after the dialog shows, before the caller reads
        // it.
        driver.run(300);
        return dialogView(R.id.stat_dialog_spojnice).findViewById(R.id.stat_health_green);
    }

    private void enterLink(String link) throws Exception {
        EditText field = dialogView(R.id.friend_invite_link);
        field.setText(link);
        driver.tapInDialog(R.id.dialog_button_center);
        // Gives the app time to act on the link before the caller checks the dialog and the
        // server.
        driver.run(300);
    }

    private <T extends View> T dialogView(int id) {
        // Throws NullPointerException if the front activity has no active dialog, so call it only
        // while a dialog is showing.
        return ((BaseActivity) driver.front()).activeDialog.getContentHolder().findViewById(id);
    }
}
