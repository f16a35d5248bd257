// Stand-in for the KSY player SDK's com.ksyun.media.player.IMediaPlayer: the player calls and
// listener interfaces the app uses. KSYMediaPlayer implements it on android.media.MediaPlayer.
package com.ksyun.media.player;

import android.view.Surface;

public interface IMediaPlayer {

    void start();

    void setSurface(Surface surface);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /**
     * The info codes are MediaPlayer's: 701 buffering starts, 702 buffering ends.
     */
    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
