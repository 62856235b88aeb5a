/*
 * Plays a tutorial video full screen and rewards the viewer once the video has played to its end.
 * The tutorial arrives as a serializable intent extra. onCreate passes its video URL to
 * YouTubeExtractor, whose callback hands the stream stored under key 22 to playVideo, and playback
 * starts when the player is prepared. The video view callback arms a Timer on each start and
 * cancels it on pause, so the task fires once the time left in the video has passed without a
 * pause; it then posts a notification and reports the play to SettingRepository. The share button
 * loads the thumbnail through Picasso and shares it with the title and a generated link.
 */
package io.ajax.nta.modules.Main.Tutorial;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.modals.TutorialModel.Tutorial;
import io.ajax.nta.utils.DymanicLinkBuilder;
import io.ajax.nta.utils.ImageDecoder;
import io.ajax.nta.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PlayVideoActivity extends BaseActivity {
    private UniversalVideoView videoView;
    private UniversalMediaController controller;
    private ImageView shareTutorial;
    private ProgressBar progressBar;
    private ImageView closeBtn;
    private Tutorial tutorial;
    /**
     * Replaced with a new Target on every share tap.
     */
    private Target shareTarget;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Milliseconds of video left when the timer was last armed. It becomes 0 once the reward has
     * been sent.
     */
    private int leftTime = 1;
    /**
     * Full video length in milliseconds, read at the last start. addOneHundredExp sends it with
     * the play report.
     */
    private int duration = 0;

    /**
     * Only the pre-Android-O branch of sendNotification sets and uses this builder.
     */
    private NotificationCompat.Builder builder;
    /**
     * Compat manager used by the Android O and later branch of sendNotification to post the reward
     * notification.
     */
    private NotificationManagerCompat notificationManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        controller = (UniversalMediaController) findViewById(R.id.media_controller);
        shareTutorial = (ImageView) findViewById(R.id.shareTutorial);
        progressBar = (ProgressBar) findViewById(R.id.proBar);
        closeBtn = (ImageView) findViewById(R.id.btnClose);
        // setupListeners reads closeBtn, so it has to run after the findViewById calls above.
        setupListeners();
        createNotificationChannels();
        // Created here so sendNotification can use it later from the timer thread.
        notificationManager = NotificationManagerCompat.from(this);
        videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
                // Entering fullscreen stretches both dimensions and hides the close button.
                // Leaving it resets only the width, so the height stays at its last value.
                if (isFullscreen) {
                    ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoView.setLayoutParams(layoutParams);
                    closeBtn.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoView.setLayoutParams(layoutParams);
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) { // Video pause
                // The time already played is not stored here; the next onStart works out the
                // remaining time again from the current position.
                timer.cancel();
            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) { // Video start/continue play
                // leftTime starts at 1 so the first start always arms the timer. Each later start
                // recomputes the remaining time from the current position, so only the playing
                // time counts toward the reward. Once the reward has fired, leftTime is 0 and no
                // later start arms the timer again.
                if (leftTime > 0) {
                    duration = videoView.getDuration();
                    // Example: a 300000 ms video resumed at 120000 ms gives leftTime 180000, so
                    // the reward fires three minutes later if nothing pauses it.
                    leftTime = videoView.getDuration() - videoView.getCurrentPosition();
                    // An earlier timer is cancelled so that two reward tasks are never pending at
                    // the same time.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // java.util.Timer runs its task on its own background thread, so
                    // sendNotification and addOneHundredExp run off the main thread.
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Send notification and cancel timer
                            leftTime = 0;
                            sendNotification();
                            // Cancelling after the first run turns the fixed-rate schedule below
                            // into a single shot.
                            timer.cancel();
                        }
                    };
                    // Delay and period are both leftTime; only the delay matters, because the task
                    // cancels its timer the first time it runs.
                    timer.scheduleAtFixedRate(timerTask, leftTime, leftTime);
                }
            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {
            }
        });
        // This is null when the intent has no "tutorial" extra, and in that case extraction below
        // is skipped.
        tutorial = (Tutorial) getIntent().getSerializableExtra("tutorial");
        shareTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTarget = new Target() {
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        String uri = tutorial.getTitle() + " https://" + DymanicLinkBuilder.INSTANCE.createLinkForTutorialSharen(tutorial.getId());
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        // The bitmap is saved locally by ImageDecoder, and its URI is attached as
                        // the image stream.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, ImageDecoder.getInstance().getLocalBitmapUri(bitmap, getApplicationContext()));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, uri);
                        startActivity(Intent.createChooser(shareIntent, "Send with:"));

                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                };
                // Picasso keeps only a weak reference to the target, so the field holds it.
                Picasso.get().load(tutorial.getThumbnail()).into(shareTarget);

            }
        });
        if (tutorial != null)
            new YouTubeExtractor(PlayVideoActivity.this) {
                @Override
                public void onExtractionComplete(SparseArray<YtFile> ytfiles, VideoMeta vMeta) {
                    // When ytfiles is null nothing is done, and the progress bar stays visible.
                    if (ytfiles != null) {
                        // Only the file under key 22 is played. If it is absent, the user sees an
                        // error toast and the screen closes.
                        if (ytfiles.get(22) != null) {
                            String downloadUrl = ytfiles.get(22).getUrl();
                            playVideo(downloadUrl);
                        } else {
                            ToastUtils.showToast(getBaseContext(), "Error", Toast.LENGTH_SHORT);
                            onBackPressed();
                        }
                    }
                }
            }.extract(tutorial.getVideoUrl(), true, true);
        // Sizes the view to the display right away, before any stream is ready.
        full();
    }

    private void playVideo(String videoUrl) {
        videoView.setMediaController(controller);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.requestFocus();
        // The progress bar is hidden, and playback begins, only once the player reports it is
        // prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });
    }

    /**
     * Gives the video view the display's full pixel width and height, centred in its parent.
     */
    private void full() {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);
    }

    private void setupListeners() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both orientations set the window fullscreen and resize the view to the new display size;
        // landscape also hides the action bar.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            full();
        }
    }

    private void createNotificationChannels() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id comes from a string resource, and sendNotification reads the same
            // resource so the notification lands on this channel.
            String CHANNEL_ID = getResources().getString(R.string.exp_channel_name);
            CharSequence name = getResources().getString(R.string.ch_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NotificationManager.class);
            // Creating a channel that already exists with the same values does nothing, so this
            // can run on every onCreate.
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Reports the play to the server with the tutorial id, the stored duration and a true flag;
     * both success and failure are ignored.
     */
    private void addOneHundredExp() {
        SettingRepository.getInstance().trackingPlay(tutorial.getId(), duration, true, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {

            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {

            }
        });
    }

    /**
     * Android O and later builds the notification against the channel and posts it with id 1.
     * Older versions use NotificationCompat with id 0 and a tap intent that reopens this activity.
     * Both paths then report the play.
     */
    private void sendNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = getResources().getString(R.string.exp_channel_name);
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(getResources().getString(R.string.ajax))
                    .setContentText(getResources().getString(R.string.got_100_xp))
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .build();
            notificationManager.notify(1, notification);
        } else {
            builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(getResources().getString(R.string.ajax))
                    .setContentText(getResources().getString(R.string.got_100_xp));
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, new Intent(this, PlayVideoActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, builder.build());
        }
        addOneHundredExp();
    }

    @Override
    public void onBackPressed() {
        // The timer is cancelled as the screen closes, so leaving before the end sends no reward.
        super.onBackPressed();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so its task cannot fire for an activity that is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
