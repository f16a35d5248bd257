/*
 * Events a player controller reports to its client, plus the Context the client supplies for
 * building the player.
 */
package app.player.callback;

import android.content.Context;

public interface PlayerCallback{

    void onPlaying();

    void onPause();

    void onStopped();

    void onComplete();

    void onProgress(long duration,long currentPosition);

    void onLoading();

    void onError(int errorCode,String errorMsg);

    void onIdle();

    Context getContext();

    void onBufferingUpdate(int percent);

    void onPrepareRequired(String url);
}
