/*
 * Shows a promotional video in a dialog, pays a reward when the video plays to the end, and offers
 * a link button that leaves the dialog. The constructor sizes the video area from a ratio encoded
 * in the URL, then fetches a real frame on a background thread to resize it and show a thumbnail.
 * Tapping the watch button starts initializePlayer, whose prepared, error and completion listeners
 * drive playback, a once-per-second progress timer and the close button. The fields completed,
 * continueWatching, duration, videoHeight, retriever and timer are shared between these listeners
 * and the link handler.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.promotion.Linking;
import rs.selvavik.player.message.AdClicked;
import rs.selvavik.player.message.VideoPromotion;

public class DialogPromotionRewardedVideo extends DialogBasic {
    private FontTextView dialogInfoTextView;
    private VideoView videoView;
    private RelativeLayout videoViewHolder;
    private View watchVideoBtn;
    private String videoUrl;
    private OnRewardEarned onRewardEarned;
    private MediaController mediaController;
    private FontTextView bufferingTextView;
    private ProgressBar progressBar;
    /**
     * Length of the video in milliseconds, read after preparation; it stays 0 until then, and
     * updateVideoProgress divides by it.
     */
    private int duration = 0;
    private Timer timer = null;
    private MediaMetadataRetriever retriever;
    private ImageView videoViewThumbnail;
    /**
     * Set only by the completion listener; while false, the link handler saves the playback
     * position.
     */
    private boolean completed = false;
    /**
     * Playback position in milliseconds to seek to on the next prepare; 0 means start from the
     * beginning.
     */
    private int continueWatching = 0;
    /**
     * Screen width minus the left dialog margin counted on both sides; every height in the dialog
     * is derived from it.
     */
    private int videoWidth;
    private int videoHeight;
    private DialogButton linkBtn;
    private String linkUrlVideo;
    private View.OnClickListener visitLink;
    /**
     * getFrameAtTime takes microseconds, so this value asks for the frame at 1 ms.
     */
    private static int US_IN_MS = 1000;

    public interface OnRewardEarned {
        void onEarned();
    }

    /**
     * The close button stays usable until playback is prepared; until then the dialog can be shut
     * without watching.
     */
    public DialogPromotionRewardedVideo(final BaseActivity activity, int id, VideoPromotion videoPromotion, OnRewardEarned onRewardEarned) {
        super(activity, id);
        videoUrl = videoPromotion.videoUrl;
        this.onRewardEarned = onRewardEarned;
        linkUrlVideo = videoPromotion.linkUrlVideo;
        videoView = (VideoView) contentHolder.findViewById(R.id.video_view);
        videoViewThumbnail = (ImageView) contentHolder.findViewById(R.id.video_view_thumbnail);
        watchVideoBtn = contentHolder.findViewById(R.id.watch_video_btn);
        bufferingTextView = (FontTextView) contentHolder.findViewById(R.id.buffering_text_view);
        dialogInfoTextView = (FontTextView) contentHolder.findViewById(R.id.dialog_info_text);
        // An empty or null promotion text falls back to the default string resource; the title and
        // link button text below follow the same rule.
        dialogInfoTextView.setText(videoPromotion.videoText != null && !videoPromotion.videoText.isEmpty()? videoPromotion.videoText :
                activity.getResources().getString(R.string.dialogs_promotion_video_text));
        progressBar = (ProgressBar) contentHolder.findViewById(R.id.video_progress_bar);
        videoViewHolder = (RelativeLayout) contentHolder.findViewById(R.id.video_view_holder);
        mediaController = new MediaController(activity);
        mediaController.setMediaPlayer(videoView);
        // The video view gets no media controller, so there are no on-screen seek or pause
        // controls during playback.
        videoView.setMediaController(null);
        // The button is disabled and hidden before the player starts, so a second tap cannot start
        // preparation twice; the completion listener enables it again.
        watchVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchVideoBtn.setEnabled(false);
                watchVideoBtn.setVisibility(View.INVISIBLE);
                initializePlayer();
                bufferingTextView.setVisibility(View.VISIBLE);
                activity.getApp().getTracker().trackAction("promotion_ad_video_start_click");
            }
        });
        linkBtn = (DialogButton) contentHolder.findViewById(R.id.follow_link_btn);
        visitLink = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paths starting with "/lobby" open inside the app and close this dialog; any
                // other non-null value opens as an external view intent.
                if (DialogPromotionRewardedVideo.this.linkUrlVideo != null && DialogPromotionRewardedVideo.this.linkUrlVideo.startsWith("/lobby")) {
                    DialogPromotionRewardedVideo.this.close();
                    Linking.showInAppLink(activity, DialogPromotionRewardedVideo.this.linkUrlVideo);
                } else {
                    // With no link at all, the handler returns before saving the position or
                    // sending the click message.
                    if (DialogPromotionRewardedVideo.this.linkUrlVideo == null) {
                        return;
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DialogPromotionRewardedVideo.this.linkUrlVideo));
                    DialogPromotionRewardedVideo.this.parent.startNewActivity(browserIntent);
                }
                // Saving the position lets a later prepare, after the user taps watch again, seek
                // back instead of restarting.
                if (!DialogPromotionRewardedVideo.this.completed) {
                    // store current position so playback can resume from it
                    DialogPromotionRewardedVideo.this.continueWatching = videoView.getCurrentPosition();
                }
                // The progress timer stops once the user leaves through the link, so it no longer
                // ticks against a view that is not playing.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                activity.getApp().getPlayerController().sendMessage(new AdClicked(videoPromotion.videoId));
            }
        };
        linkBtn.setOnClickListener(visitLink);
        String _title = activity.getResources().getString(R.string.dialogs_promotion_video_title);
        setTitle(videoPromotion.videoTitleText != null && !videoPromotion.videoTitleText.isEmpty() ? videoPromotion.videoTitleText : _title);
        String _linkButtonText = activity.getResources().getString(R.string.more_info);
        linkBtn.setText(videoPromotion.videoButtonText != null && !videoPromotion.videoButtonText.isEmpty() ? videoPromotion.videoButtonText : _linkButtonText);
        int mrgLeft = (int) activity.getResources().getDimension(R.dimen.dialog_margine_left);
        videoWidth = activity.getApp().getDimensionManager().getScreenWidth() - (mrgLeft * 2);
        // Gives a provisional height before any frame is known, e.g. width 1000 and URL suffix
        // "#640x360" give 1000 * 0.5625 = 562.
        videoViewHolder.getLayoutParams().height = (int) (videoWidth * getVideoRatio(videoPromotion.videoUrl));
        setSmallFooter();
        // The frame fetch may be slow, so it runs on a single worker thread, and only the layout
        // changes are posted back to the main looper.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                retriever = new MediaMetadataRetriever();
                // The retriever is kept in a field because the completion listener reuses it to
                // redraw the thumbnail.
                retriever.setDataSource(videoPromotion.videoUrl, new HashMap<>());
                Bitmap thumbnail = retriever.getFrameAtTime(US_IN_MS);
                if (thumbnail == null) {
                    return;
                }
                // The real frame ratio replaces the URL estimate, e.g. a 360 by 640 frame with
                // width 1000 gives videoHeight 562.
                handler.post(() -> {
                    double imageRatio = (double) thumbnail.getHeight() / (double) thumbnail.getWidth();
                    videoHeight = (int) (videoWidth * imageRatio);
                    videoView.getLayoutParams().height = videoHeight;
                    videoViewThumbnail.getLayoutParams().height = videoHeight;
                    // The holder switches to wrap content so it follows the explicit heights now
                    // set on the view and thumbnail.
                    videoViewHolder.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    showThumbnail(thumbnail);
                });
            } catch (RuntimeException e) {
                // No thumbnail is available; the estimated height is kept.
            }
        });
    }

    /**
     * Sets the URI and swaps the thumbnail for the video view; playback itself begins only in the
     * prepared listener.
     */
    private void initializePlayer() {
        Uri videoUri = getMedia(videoUrl);
        videoView.setVideoURI(videoUri);
        hideThumbnail();
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.stopPlayback();
                DialogPromotionRewardedVideo.this.parent.showToast(DialogPromotionRewardedVideo.this.parent.getResources().getString(R.string.watch_video_error, what, extra) , Toast.LENGTH_LONG);
                enableClosing();
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener and no reward is paid.
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                completed = false;
                // Seeks to the saved position once and resets it, so a later restart begins from
                // the start.
                if (continueWatching != 0) {
                    videoView.seekTo(continueWatching);
                    continueWatching = 0;
                }
                bufferingTextView.setVisibility(View.INVISIBLE);
                // The close button is hidden while the video plays, so the dialog can only be left
                // after completion, an error, or through the link button.
                closeButton.setEnabled(false);
                closeButton.setVisibility(View.INVISIBLE);
                videoView.start();
                duration = videoView.getDuration();
                // A zero duration skips the progress timer, which keeps updateVideoProgress from
                // dividing by zero.
                if (duration == 0) {
                    return;
                }
                startTimerCounter();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The reward is paid only here, when playback reaches its end; the state is then
                // reset so the watch button restarts from the beginning.
                releasePlayer();
                onRewardEarned.onEarned();
                completed = true;
                continueWatching = 0;
                Bitmap thumbnail = retriever.getFrameAtTime(1 * 1000);
                showThumbnail(thumbnail);
                watchVideoBtn.setEnabled(true);
                if (timer != null) {
                    timer.cancel();
                }
                progressBar.setProgress(0);
                enableClosing();
            }
        });
    }

    private void releasePlayer() {
        videoView.stopPlayback();
    }

    private Uri getMedia(String mediaName) {
        return Uri.parse(mediaName);
    }

    /**
     * Shows the close button again and makes the back action close the dialog.
     */
    private void enableClosing() {
        closeButton.setEnabled(true);
        closeButton.setVisibility(View.VISIBLE);
        setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    private  void startTimerCounter() {
        // An earlier timer is cancelled first, so a restarted video never has two timers updating
        // the bar.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateVideoProgress();
                    }
                });
            }
        };
        // Runs at once and then every 1000 ms; each tick hops to the UI thread because views may
        // only be touched there.
        timer.schedule(doAsynchronousTask, 0, 1000);
    }

    /**
     * Scales the frame to videoWidth by videoHeight and shows it with the watch button in place of
     * the video view and progress bar.
     */
    private void showThumbnail(Bitmap bitmap) {
        videoViewThumbnail.setImageBitmap(Bitmap.createScaledBitmap(bitmap, videoWidth, videoHeight, false));
        videoViewThumbnail.setVisibility(View.VISIBLE);
        watchVideoBtn.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void hideThumbnail() {
        videoViewThumbnail.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void updateVideoProgress() {
        // The timer stops once the bar reaches 100, but this tick still computes and sets the
        // progress.
        if (progressBar.getProgress() >= 100) {
            timer.cancel();
        }
        // Integer percentage of the elapsed time, e.g. 15000 ms of 30000 ms gives 15000 * 100 /
        // 30000 = 50.
        int progress = videoView.getCurrentPosition() * 100 / duration;
        progressBar.setProgress(progress);
    }

    /**
     * Reads a "WxH" suffix after "#" in the URL and returns height divided by width, e.g.
     * "#640x360" gives 360 / 640 = 0.5625; non-numeric parts make Integer.parseInt throw.
     */
    private static double getVideoRatio(String videoUrl) {
        double[] imageSize = { 0, 0 };
        String[] rDims = videoUrl.split("#");
        if (rDims.length > 1) {
            String[] sDims = rDims[1].split("x");
            if (sDims.length > 1) {
                imageSize[0] = Integer.parseInt(sDims[0]);
                imageSize[1] = Integer.parseInt(sDims[1]);
                return imageSize[1] / imageSize[0];
            }
        }
        // Without a "#" suffix, or without an "x" in it, the ratio 0.5625, i.e. 9/16, is used.
        return 0.5625;
    }
}
