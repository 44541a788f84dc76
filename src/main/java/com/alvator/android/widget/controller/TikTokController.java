/*
 * A video controller overlay whose tap toggles the attached player between pause and resume. Its
 * thumbnail is hidden once playback reaches the playing state and shown again when the player goes
 * idle or fails.
 */
package com.alvator.android.widget.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alvator.android.R;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

/**
 *@desc  抖音式视频控制层：封面在开始播放后隐藏，点击画面暂停/继续
 */
public class TikTokController extends BaseVideoController {

    public TikTokController(Context context) {
        this(context, null);
    }

    public TikTokController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // Taps before a player is attached are ignored.
            if (mMediaPlayer == null) {
                return;
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            } else {
                mMediaPlayer.resume();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tiktok_controller;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // The layout from getLayoutId must contain iv_thumb, or this lookup returns null.
        View thumb = findViewById(R.id.iv_thumb);
        if (playState == VideoView.STATE_PLAYING) {
            thumb.setVisibility(GONE);
        } else if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR) {
            thumb.setVisibility(VISIBLE);
        }
    }
}
