/*
 * Plays a looping video with ExoPlayer beneath a mask image that stays visible until the first
 * frame renders. The player is built lazily in preparePlayer and torn down in releasePlayer; start
 * and stop wrap these and set playRequested. Call-state events from EventBus release the player on
 * ringing and rebuild it on idle if playback was requested, except in preview type 3.
 * updateProgress reports duration and positions to a listener and reposts itself through
 * progressRunnable while the player is buffering or ready.
 */
package com.renrafen.caller.core.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.renrafen.caller.core.R;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.IOException;

import app.audio.ringer.RingerManager;
import app.caller.util.HttpClient;
import app.event.EventBus;
import app.event.Subscriber;
import app.media.source.DelegatingSourceFactory;
import app.media.source.TrackStateNotifier;
import app.media.source.VideoBufferCache;
import app.model.ValueHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.cache.ContentMetadataMutations;
import com.google.android.exoplayer2.video.VideoListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PurePlayerView extends FrameLayout implements Player.EventListener, VideoListener, Subscriber<ValueHolder> {
    /**
     * Indexed by the maskScaleType attribute's integer value, so for example 6 selects
     * CENTER_CROP.
     */
    public static final ImageView.ScaleType[] SCALE_TYPES = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };

    public DefaultTrackSelector trackSelector;
    public PlayerView playerView;
    public ImageView maskView;
    public SimpleExoPlayer player;

    /**
     * Scratch objects that updateProgress fills on every tick through getWindow and getPeriod, so
     * each tick reuses them instead of allocating new ones.
     */
    public final Timeline.Period period;
    public final Timeline.Window window;

    public DelegatingSourceFactory sourceFactory = new DelegatingSourceFactory();

    /**
     * A single shared instance, so removeCallbacks in updateProgress can cancel the pending tick
     * before a new one is posted.
     */
    public final Runnable progressRunnable = () -> updateProgress();

    public String videoPath;

    public Player.EventListener playerListener;
    public TrackStateNotifier audioTrackHelper;
    public ProgressListener progressListener;

    /**
     * Stored here so that setters called before the player exists still apply when preparePlayer
     * builds it.
     */
    public boolean playWhenReady = true;
    public boolean silent = false;

    public int skinPreviewType = 0;

    // attach state for API levels without View.isAttachedToWindow() (below 19)
    public boolean attachedFlag = false;
    /**
     * Set by start and cleared by stop; call-state events leave it unchanged, so an idle event
     * rebuilds only playback that was actually requested.
     */
    public boolean playRequested = false;

    public PurePlayerView(Context context) {
        this(context, null);
    }

    public PurePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PurePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);

        period = new Timeline.Period();
        window = new Timeline.Window();
    }

    public final void initView(Context context, AttributeSet attrs) {
        Drawable maskDrawable = null;
        int maskScaleType = -1;

        if (attrs != null) {
            // Both attributes are read before recycle, and each keeps its default when it is
            // absent.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PurePlayerView);
            maskDrawable = typedArray.getDrawable(R.styleable.PurePlayerView_maskDrawable);
            maskScaleType = typedArray.getInt(R.styleable.PurePlayerView_maskScaleType, -1);
            typedArray.recycle();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.caller_core_view_pure_player, this, true);
        maskView = findViewById(R.id.maskView);
        if (maskDrawable != null) maskView.setBackgroundDrawable(maskDrawable);
        // The default of -1 leaves the layout's own scale type in place.
        if (maskScaleType >= 0) maskView.setScaleType(SCALE_TYPES[maskScaleType]);
        playerView = findViewById(R.id.exoPlayerView);

        audioTrackHelper = new TrackStateNotifier();
    }

    public void start() {
        preparePlayer(true);
    }

    public void stop() {
        releasePlayer(true);
    }

    public void setOnAudioTrackSelectorGottenListener(TrackStateNotifier.TrackStateListener audioTrackListener) {
        audioTrackHelper.setListener(audioTrackListener);
    }

    public void setOnVideoProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setResizeMode(int resizeMode) {
        playerView.setResizeMode(resizeMode);
    }

    public int getResizeMode() {
        return playerView.getResizeMode();
    }

    @Override
    public boolean isAttachedToWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return super.isAttachedToWindow();
        }
        return attachedFlag;
    }

    @Override
    public void onAttachedToWindow() {
        // Checked first so that attaching the view again does not register it a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        attachedFlag = true;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        attachedFlag = false;
        // Unregistered on detach, so a view that is off screen no longer reacts to call-state
        // events.
        EventBus.getDefault().unregister(this);

        super.onDetachedFromWindow();
    }

    @Override
    public void onRenderedFirstFrame() {
        // preparePlayer shows the mask again on each prepare, so it covers the view until the new
        // source renders a frame.
        maskView.setVisibility(GONE);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;

        // With no player yet, the value is applied when preparePlayer builds one.
        if (player != null) player.setPlayWhenReady(this.playWhenReady);
    }

    public void setSkinPreviewType(int type) {
        this.skinPreviewType = type;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;

        if (player != null) player.setVolume(silent ? 0.0f : 1.0f);
    }

    public void setVideoPath(final String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        this.videoPath = videoPath;

        // The prefix also matches https. The response's content length is written into the video
        // cache metadata, keyed by the path, and a failed request is ignored; the request runs
        // alongside the player prepare below.
        if (videoPath.startsWith("http")) {
            HttpClient.getInstance().enqueueGet(videoPath, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        ContentMetadataMutations mutations = ContentMetadataMutations.setContentLength(new ContentMetadataMutations(), response.body().contentLength());
                        VideoBufferCache.getInstance().getCache().applyContentMetadataMutations(videoPath, mutations);
                    }
                    // Closing the response releases its body whether or not the request succeeded.
                    response.close();
                }
            });
        }

        // Without a live player the path is only stored and is prepared on the next preparePlayer
        // call.
        if (player != null) {
            player.prepare(sourceFactory.createMediaSource(sourceFactory.toUri(videoPath)));
        }
    }

    public void setMaskViewScaleType(ImageView.ScaleType scaleType) {
        maskView.setScaleType(scaleType);
    }

    public void setMaskViewColor(int color) {
        maskView.setBackgroundColor(color);
    }

    public void loadImageResource(Context context, int imageRes) {
        // Cleared first, so an early return or a failed load never leaves the previous image in
        // place.
        maskView.setImageDrawable(null);

        if (context == null) {
            return;
        }

        try {
            Glide.with(context)
                    .asBitmap().load(imageRes)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(maskView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadImage(Context context, String imagePath) {
        maskView.setImageDrawable(null);

        if (context == null || TextUtils.isEmpty(imagePath)) {
            return;
        }

        try {
            Glide.with(context)
                    .asBitmap().load(imagePath.startsWith("http") ? imagePath : Uri.fromFile(new File(imagePath)))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(maskView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void preparePlayer(boolean requestPlay) {
        // outside preview type 3, only play while the ringer mode is 0
        if (skinPreviewType != 3) {
            // Unless the preview type is 3, any call state other than idle returns before
            // playRequested is set or the player is created.
            if (RingerManager.getInstance().getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                return;
            }
        }

        // onEvent passes false here, so rebuilding after a call keeps the existing request without
        // setting a new one.
        if (requestPlay) {
            playRequested = true;
        }

        if (player == null) {
            AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(factory);
            DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();
            // The player buffers at least 15000 ms and at most 50000 ms, and needs 1500 ms before
            // it starts playing and 5000 ms after a rebuffer.
            loadControlBuilder.setBufferDurationsMs(15000, 50000, 1500, 5000);
            DefaultLoadControl loadControl = loadControlBuilder.build();

            player = new SimpleExoPlayer.Builder(getContext(), new DefaultRenderersFactory(getContext()))
                    .setTrackSelector(trackSelector).setLoadControl(loadControl).build();
            // repeat the current item
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            player.setPlayWhenReady(playWhenReady);
            player.setVolume(silent ? 0.0f : 1.0f);
            player.addVideoListener(this);
            // Listeners are attached only when the player is built, so a playerListener assigned
            // later takes effect only with the next player.
            player.addListener(this);

            if (playerListener != null) {
                player.addListener(playerListener);
            }

            playerView.setPlayer(player);
        }

        if (!TextUtils.isEmpty(videoPath)) {
            maskView.setVisibility(VISIBLE);

            // Every call prepares the source again, including on an existing player, and restarts
            // loading from videoPath.
            player.prepare(sourceFactory.createMediaSource(sourceFactory.toUri(videoPath)));
        }
    }

    /**
     * The player and trackSelector are dropped together; the next preparePlayer call builds a new
     * pair with the current settings.
     */
    public final void releasePlayer(boolean cancelPlay) {
        if (cancelPlay) {
            playRequested = false;
        }

        if (player != null) {
            player.release();
            player = null;

            trackSelector = null;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        updateProgress();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        updateProgress();

        // 3: ready
        if (playbackState == Player.STATE_READY) {
            // Runs on every transition to READY, so the track listener can fire more than once for
            // the same source.
            audioTrackHelper.checkTracks(player, trackSelector);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        updateProgress();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        error.printStackTrace();

        try {
            String errorString = "";
            // Uses the first non-null cause, checked in the order source, renderer, unexpected.
            if (error.getSourceException() != null) {
                errorString = "SourceException-->" + error.getSourceException().toString();
            } else if (error.getRendererException() != null) {
                errorString = "RendererException-->" + error.getRendererException().toString();
            } else if (error.getUnexpectedException() != null) {
                errorString = "UnexpectedException-->" + error.getUnexpectedException().toString();
            } else {
                errorString = "UNKNOWN EXCEPTION.";
            }

            // The toast is wrapped in a try block, so a failure to show it is only printed.
            Toast.makeText(getContext(), errorString, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onEvent(ValueHolder valueHolder) {
        // Preview type 3 ignores call-state events entirely, matching the check that type gets in
        // preparePlayer.
        if (valueHolder != null && skinPreviewType != 3) {
            switch (valueHolder.getValue()) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Rebuilds only if start was called and stop has not cleared the request
                    // since.
                    if (playRequested) {
                        preparePlayer(false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Releases the player but keeps playRequested, so the next idle event resumes
                    // playback; any other state, such as off-hook, changes nothing.
                    releasePlayer(false);
                    break;
            }
        }
    }

    public void setResponseForTestCallDialogEvent(boolean activityResumed) {
    }

    public interface ProgressListener {
        void onProgress(long duration, long bufferedPosition, long position);
    }

    public final void updateProgress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below API 19 this early return is skipped, so ticks keep being posted even when the
            // view is detached or has no listener.
            if (!isAttachedToWindow() || progressListener == null) {
                return;
            }
        }

        long duration = 0;
        long bufferedPosition = 0;
        long position = 0;

        if (player != null) {
            Timeline timeline = player.getCurrentTimeline();

            long durationUs = 0;
            if (!timeline.isEmpty()) {
                timeline.getWindow(player.getCurrentWindowIndex(), window);
                // Duration comes from the current window only, and an empty timeline reports 0.
                durationUs += window.durationUs;
                for (int i = window.firstPeriodIndex; i <= window.lastPeriodIndex; ++i) {
                    timeline.getPeriod(i, period);
                }
            }

            duration = C.usToMs(durationUs);

            position = C.usToMs(0L);
            // Both positions come from the player in milliseconds.
            bufferedPosition = position + player.getBufferedPosition();
            position += player.getCurrentPosition();
        }

        if (progressListener != null) {
            progressListener.onProgress(duration, bufferedPosition, position);
        }
        // Remove scheduled updates.
        removeCallbacks(progressRunnable);
        // Schedule an update if necessary.
        int playbackState = Player.STATE_IDLE;
        if (player != null) {
            playbackState = player.getPlaybackState();
        }

        // 1: idle, 4: ended, 3: ready
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            // Paused or buffering playback ticks every 1000 ms. At speed 1 the period is 1000, so
            // position 2300 gives 700 ms and the next tick lands on 3000; position 2900 gives 100,
            // which is under 200, so it becomes 1100. At speed 0.5 the period is 1000/round(2)=500
            // and the delay is doubled; speeds of 0.1 or less use 1000 and speeds above 5 use 200.
            long delayMs = 1000;
            if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                float playbackSpeed = player.getPlaybackParameters().speed;
                if (playbackSpeed <= 0.1f) {
                    delayMs = 1000;
                } else if (playbackSpeed <= 5f) {
                    long mediaTimeUpdatePeriodMs = 1000 / Math.max(1, Math.round(1 / playbackSpeed));
                    long mediaTimeDelayMs = mediaTimeUpdatePeriodMs - (position % mediaTimeUpdatePeriodMs);
                    if (mediaTimeDelayMs < (mediaTimeUpdatePeriodMs / 5)) {
                        mediaTimeDelayMs += mediaTimeUpdatePeriodMs;
                    }
                    if (playbackSpeed == 1) {
                        delayMs = mediaTimeDelayMs;
                    } else {
                        delayMs = (long) (mediaTimeDelayMs / playbackSpeed);
                    }
                } else {
                    delayMs = 200;
                }
            }
            postDelayed(progressRunnable, delayMs);
        }
    }
}
