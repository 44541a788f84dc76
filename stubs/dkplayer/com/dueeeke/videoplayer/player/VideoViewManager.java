// A small stand-in for DKVideoPlayer 3.x (com.dueeeke.videoplayer), written from the app's calls.
package com.dueeeke.videoplayer.player;

/** Keeps the VideoView that started last; starting another one releases it (no parallel play). */
public class VideoViewManager {
    private static VideoViewManager sInstance;
    private VideoView mCurrent;

    public static synchronized VideoViewManager instance() {
        if (sInstance == null) sInstance = new VideoViewManager();
        return sInstance;
    }

    void setCurrent(VideoView videoView) {
        if (mCurrent != null && mCurrent != videoView) mCurrent.release();
        mCurrent = videoView;
    }

    void remove(VideoView videoView) {
        if (mCurrent == videoView) mCurrent = null;
    }

    public void pause() {
        if (mCurrent != null) mCurrent.pause();
    }

    public void resume() {
        if (mCurrent != null) mCurrent.resume();
    }

    public void release() {
        if (mCurrent != null) mCurrent.release();
    }
}
