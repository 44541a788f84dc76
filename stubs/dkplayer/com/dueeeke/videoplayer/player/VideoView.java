// A small stand-in for DKVideoPlayer 3.x (com.dueeeke.videoplayer), written from the app's calls.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * Plays the url with android.media.MediaPlayer on a TextureView, with the controller on top. start() begins from
 * the idle state or continues after pause().
 */
public class VideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    /**
     * Unlike the library, this stub has no buffering states, which the library reports as
     * STATE_BUFFERING and STATE_BUFFERED while it waits for data, so a controller here never
     * receives them.
     */
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private final TextureView mTextureView;
    private Surface mSurface;
    private MediaPlayer mPlayer;
    private BaseVideoController mController;
    private String mUrl;
    private boolean mLooping;
    private int mScaleType = SCREEN_SCALE_DEFAULT;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenPrepared;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) mPlayer.setLooping(looping);
    }

    /** SCREEN_SCALE_DEFAULT fits the whole video, MATCH_PARENT stretches it, CENTER_CROP fills and crops. */
    public void setScreenScaleType(int screenScaleType) {
        mScaleType = screenScaleType;
        applyScale();
    }

    public void setVideoController(BaseVideoController controller) {
        if (mController != null) removeView(mController);
        mController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void start() {
        VideoViewManager.instance().setCurrent(this);
        if (mState == STATE_PAUSED || mState == STATE_PREPARED || mState == STATE_PLAYBACK_COMPLETED) {
            mPlayer.start();
            setState(STATE_PLAYING);
        } else if (mState == STATE_PREPARING) {
            mPlayWhenPrepared = true;
        } else if (mState == STATE_IDLE || mState == STATE_ERROR) {
            open();
        }
    }

    private void open() {
        release();
        if (mUrl == null || mUrl.isEmpty()) return;
        mPlayer = new MediaPlayer();
        mPlayer.setLooping(mLooping);
        mPlayer.setOnPreparedListener(mp -> {
            setState(STATE_PREPARED);
            if (mPlayWhenPrepared) start();
        });
        mPlayer.setOnVideoSizeChangedListener((mp, width, height) -> applyScale());
        mPlayer.setOnCompletionListener(mp -> setState(STATE_PLAYBACK_COMPLETED));
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            return true;
        });
        try {
            mPlayer.setDataSource(getContext(), Uri.parse(mUrl));
            if (mSurface != null) mPlayer.setSurface(mSurface);
            mPlayWhenPrepared = true;
            setState(STATE_PREPARING);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
        VideoViewManager.instance().setCurrent(this);
    }

    public void pause() {
        mPlayWhenPrepared = false;
        if (mState == STATE_PLAYING) {
            mPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mState == STATE_PAUSED || mState == STATE_PREPARED) {
            mPlayer.start();
            setState(STATE_PLAYING);
        } else if (mState == STATE_PREPARING) {
            mPlayWhenPrepared = true;
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayWhenPrepared = false;
        VideoViewManager.instance().remove(this);
        setState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    private void setState(int state) {
        if (mState == state) return;
        mState = state;
        if (mController != null) mController.onPlayStateChanged(state);
    }

    /** Scales the stretched texture back to the video's shape for the chosen scale type. */
    private void applyScale() {
        float w = mTextureView.getWidth(), h = mTextureView.getHeight();
        int vw = mPlayer == null ? 0 : mPlayer.getVideoWidth(), vh = mPlayer == null ? 0 : mPlayer.getVideoHeight();
        Matrix matrix = new Matrix();
        if (w > 0 && h > 0 && vw > 0 && vh > 0 && mScaleType != SCREEN_SCALE_MATCH_PARENT) {
            // Every type other than MATCH_PARENT and CENTER_CROP fits the whole video here, so the
            // library's 16:9, 4:3 and original-size types, which this stub does not define, behave
            // like SCREEN_SCALE_DEFAULT.
            float scale = mScaleType == SCREEN_SCALE_CENTER_CROP ? Math.max(w / vw, h / vh) : Math.min(w / vw, h / vh);
            matrix.setScale(vw * scale / w, vh * scale / h, w / 2, h / 2);
        }
        mTextureView.setTransform(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::applyScale);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mPlayer != null) mPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        applyScale();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mPlayer != null) mPlayer.setSurface(null);
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
