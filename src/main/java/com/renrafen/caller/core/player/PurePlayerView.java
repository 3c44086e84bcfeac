package com.renrafen.caller.core.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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
import app.media.source.MediaSourceFactory;
import app.media.source.TrackStateNotifier;
import app.media.source.VideoBufferCache;
import app.model.ValueHolder;
import m.n.b.b.e0;
import m.n.b.b.f0;
import m.n.b.b.g_2;
import m.n.b.b.j_2;
import m.n.b.b.v;
import m.n.b.b.v0.e;
import m.n.b.b.x;

import s.c0;
import s.f;

/**
 * Video view whose mask image stays visible until the first frame renders; while attached it
 * listens on the event bus for pause/resume values.
 */
public class PurePlayerView extends FrameLayout implements x.b, e, Subscriber<ValueHolder> {
    /**
     * Indexed by the maskScaleType attribute, so valid values are 0 to 7; -1 means unset and
     * larger values throw.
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
    public e0 player;

    public final f0.b period;
    public final f0.c window;

    public DelegatingSourceFactory urlProxyHelper = new DelegatingSourceFactory();

    /**
     * One shared instance so removeCallbacks in updateProgress can cancel the pending update.
     */
    public final Runnable progressRunnable = () -> updateProgress();

    public String videoPath;

    public x.b playerListener;
    public TrackStateNotifier audioTrackHelper;
    public ProgressListener progressListener;

    public boolean playWhenReady = true;
    public boolean silent = false;

    public int skinPreviewType = 0;

    // attach state for API levels without View.isAttachedToWindow() (below 19)
    public boolean attachedFlag = false;
    /**
     * Set by start() and cleared by stop(); event value 0 rebuilds the player only while this is
     * true, so bus events never restart a stopped view.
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

        period = new f0.b();
        window = new f0.c();
    }

    public final void initView(Context context, AttributeSet attrs) {
        Drawable maskDrawable = null;
        int maskScaleType = -1;

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PurePlayerView);
            maskDrawable = typedArray.getDrawable(R.styleable.PurePlayerView_maskDrawable);
            maskScaleType = typedArray.getInt(R.styleable.PurePlayerView_maskScaleType, -1);
            typedArray.recycle();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.caller_core_view_pure_player, this, true);
        maskView = findViewById(R.id.maskView);
        if (maskDrawable != null) maskView.setBackgroundDrawable(maskDrawable);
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
        if (Build.VERSION.SDK_INT >= 19) {
            return super.isAttachedToWindow();
        }
        return attachedFlag;
    }

    @Override
    public void onAttachedToWindow() {
        // Guards against registering twice when the view is attached again; detaching always
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        attachedFlag = true;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        attachedFlag = false;
        EventBus.getDefault().unregister(this);

        super.onDetachedFromWindow();
    }

    @Override
    public void onRenderedFirstFrame() {
        maskView.setVisibility(GONE);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Stored so a player built later in preparePlayer receives the same value.
        this.playWhenReady = playWhenReady;

        if (player != null) player.c(this.playWhenReady);
    }

    public void setSkinPreviewType(int type) {
        this.skinPreviewType = type;
    }

    public void setSilent(boolean silent) {
        // Stored so a player built later in preparePlayer receives the same value.
        this.silent = silent;

        if (player != null) player.a(silent ? 0.0f : 1.0f);
    }

    public void setVideoPath(final String videoPath) {
        // An empty path is ignored and the previous path is kept.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        this.videoPath = videoPath;

        // Also matches https; the request only records the content length in the buffer cache, and
        // failures are dropped.
        if (videoPath.startsWith("http")) {
            HttpClient.getInstance().enqueueGet(videoPath, new f() {
                @Override
                public void onFailure(s.e call, IOException e) {

                }

                @Override
                public void onResponse(s.e call, c0 response) throws IOException {
                    if (response.g()) {
                        VideoBufferCache.getInstance().getCache().saveContentLength(videoPath, response.a().contentLength());
                    }
                }
            });
        }

        // With no player yet, the path is only stored and preparePlayer uses it later.
        if (player != null) {
            player.a(urlProxyHelper.createMediaSource(urlProxyHelper.toUri(videoPath)));
        }
    }

    public void setMaskViewScaleType(ImageView.ScaleType scaleType) {
        maskView.setScaleType(scaleType);
    }

    public void setMaskViewColor(int color) {
        maskView.setBackgroundColor(color);
    }

    public void loadImageResource(Context context, int imageRes) {
        // The old image is cleared before the checks, so a null context or empty path leaves the
        // mask blank.
        maskView.setImageDrawable(null);

        if (context == null) {
            return;
        }

        try {
            m.f.a.e.f(context)
                    .asBitmap().load(imageRes)
                    .apply(new m.f.a.u.f().diskCacheStrategy(m.f.a.q.o.h_2.a)).into(maskView);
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
            m.f.a.e.f(context)
                    .asBitmap().load(imagePath.startsWith("http") ? imagePath : Uri.fromFile(new File(imagePath)))
                    .apply(new m.f.a.u.f().diskCacheStrategy(m.f.a.q.o.h_2.a)).into(maskView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void preparePlayer(boolean needRequestAudioFocus) {
        // outside preview type 3, only play while the ringer mode is 0
        if (skinPreviewType != 3) {
            int ringerMode = RingerManager.getInstance().getRingerMode();
            if (ringerMode != 0) {
                return;
            }
        }

        // Event-driven calls pass false, leaving the earlier request state unchanged.
        if (needRequestAudioFocus) {
            playRequested = true;
        }

        // The player is built once and reused; releasePlayer nulls it so the next call builds a
        // new one.
        if (player == null) {
            m.n.b.b.r0.a_2.a_3 factory = new m.n.b.b.r0.a_2.a_3(MediaSourceFactory.DEFAULT_EXTRACTORS);
            trackSelector = new DefaultTrackSelector(factory);
            m.n.b.b.e.a_2 loadControlBuilder = new m.n.b.b.e.a_2();
            loadControlBuilder.a(15000, 50000, 1500, 5000);
            m.n.b.b.e loadControl = loadControlBuilder.a();

            player = j_2.a(new g_2(getContext()), trackSelector, loadControl);
            // repeat the current item
            player.setRepeatMode(1);
            player.c(playWhenReady);
            player.a(silent ? 0.0f : 1.0f);
            player.a((e)this);
            // The casts pick which listener overload receives this view.
            player.a((x.b)this);

            if (playerListener != null) {
                player.a(playerListener);
            }

            playerView.setPlayer(player);
        }

        // The source is set again on every call with a stored path, even when the player already
        // existed, and the mask is shown until the next first frame.
        if (!TextUtils.isEmpty(videoPath)) {
            maskView.setVisibility(VISIBLE);

            player.a(urlProxyHelper.createMediaSource(urlProxyHelper.toUri(videoPath)));
        }
    }

    public final void releasePlayer(boolean needAbandonAudioFocus) {
        // Event-driven releases pass false so playRequested survives and a later value 0 can
        // rebuild the player.
        if (needAbandonAudioFocus) {
            playRequested = false;
        }

        if (player != null) {
            player.release();
            player = null;

            trackSelector = null;
        }
    }

    @Override
    public void a(f0 timeline, Object manifest, int reason) {
        updateProgress();
    }

    @Override
    public void a(TrackGroupArray trackGroups, m.n.b.b.r0.f trackSelections) {

    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        updateProgress();

        // 3: ready
        if (playbackState == 3) {
            audioTrackHelper.checkTracks(player, trackSelector);
        }
    }

    @Override
    public void b(int i) {
        updateProgress();
    }

    @Override
    public void b(boolean z) {
    }

    @Override
    public void a(boolean z) {
    }

    @Override
    public void a(m.n.b.b.h_2 error) {
        error.printStackTrace();

        try {
            String errorString = "";
            // The first non-null cause decides the message; failures while showing the toast are
            // only printed.
            if (error.b() != null) {
                errorString = "SourceException-->" + error.b().toString();
            } else if (error.a() != null) {
                errorString = "RendererException-->" + error.a().toString();
            } else if (error.c() != null) {
                errorString = "UnexpectedException-->" + error.c().toString();
            } else {
                errorString = "UNKNOWN EXCEPTION.";
            }

            Toast.makeText(getContext(), errorString, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void a(v playbackParameters) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void a() {
    }

    @Override
    public void onEvent(ValueHolder valueHolder) {
        // Preview type 3 ignores bus events; value 0 rebuilds only after start(), value 1
        // releases, and other values do nothing.
        if (valueHolder != null && skinPreviewType != 3) {
            switch (valueHolder.getValue()) {
                case 0:
                    if (playRequested) {
                        preparePlayer(false);
                    }
                    break;
                case 1:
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
        if (Build.VERSION.SDK_INT >= 19) {
            // Below API 19 this check is skipped, so updates keep being rescheduled even with no
            // listener.
            if (!isAttachedToWindow() || progressListener == null) {
                return;
            }
        }

        long duration = 0;
        long bufferedPosition = 0;
        long position = 0;

        if (player != null) {
            f0 timeline = player.p();

            long min = 0;
            if (!timeline.c()) {
                timeline.a(player.h(), window);
                min += window.g;
                for (int i = window.d; i <= window.e; ++i) {
                    timeline.a(i, period);
                }
            }

            duration = m.n.b.b.b.b(min);

            position = m.n.b.b.b.b(0L);
            bufferedPosition = position + player.l();
            position += player.getCurrentPosition();
        }

        if (progressListener != null) {
            progressListener.onProgress(duration, bufferedPosition, position);
        }
        // Remove scheduled updates.
        removeCallbacks(progressRunnable);
        // Schedule an update if necessary.
        int playbackState = 1;
        // With no player the state stays 1, which ends rescheduling and keeps the player call
        // below from running on null.
        if (player != null) {
            playbackState = player.getPlaybackState();
        }

        // 1: idle, 4: ended, 3: ready
        if (playbackState != 1 && playbackState != 4) {
            long delayMs = 1000;
            if (player.e() && playbackState == 3) {
                float playbackSpeed = player.c().a;
                if (playbackSpeed <= 0.1f) {
                    delayMs = 1000;
                } else if (playbackSpeed <= 5f) {
                    // Math.max avoids division by zero: at speed 4, round(0.25) is 0, which
                    // becomes 1, giving a 1000 ms period.
                    long mediaTimeUpdatePeriodMs = 1000 / Math.max(1, Math.round(1 / playbackSpeed));
                    // Aligns the next update to the period: at speed 1 and position 2300, the
                    // delay is 1000 - 300 = 700.
                    long mediaTimeDelayMs = mediaTimeUpdatePeriodMs - (position % mediaTimeUpdatePeriodMs);
                    // Avoids a very short delay: at position 2900 the delay is 100, which is below
                    // 200, so it becomes 1100.
                    if (mediaTimeDelayMs < (mediaTimeUpdatePeriodMs / 5)) {
                        mediaTimeDelayMs += mediaTimeUpdatePeriodMs;
                    }
                    if (playbackSpeed == 1) {
                        delayMs = mediaTimeDelayMs;
                    } else {
                        // Converts media time to wall time: at speed 0.5 the period is 500 and the
                        // delay is doubled.
                        delayMs = (long) (mediaTimeDelayMs / playbackSpeed);
                    }
                } else {
                    delayMs = 200;
                }
            }
            // Keeps the updates running until the state becomes 1 or 4.
            postDelayed(progressRunnable, delayMs);
        }
    }
}
