// A small stand-in for DKVideoPlayer 3.x (com.dueeeke.videoplayer), written from the app's calls.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

/** The layer drawn over the video: it inflates getLayoutId() and hears the player's state changes. */
public abstract class BaseVideoController extends FrameLayout {
    /** The VideoView this controller is set on. */
    protected VideoView mMediaPlayer;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    public void setMediaPlayer(VideoView mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    /** One of VideoView.STATE_*. */
    public void onPlayStateChanged(int playState) {
    }
}
