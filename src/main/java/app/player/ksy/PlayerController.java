/*
 * Drives one KSYMediaPlayer behind a process-wide singleton and turns its events into
 * PlayerCallback calls. Callers set a listener (which also supplies the Context), a
 * TextureViewContainer and a URL, then call open. The player prepares asynchronously, and
 * onPrepared attaches a Surface built from the cached SurfaceTexture, starts playback and starts a
 * 100 ms progress timer. The int state field is the shared record of playback: open, the player
 * events, pause, resume and resumeOrPlay read and write it, and notifyState replays it to a new
 * listener. stopPlayback, completion and errors release the player and detach its container, but
 * the SurfaceTexture is kept for reuse.
 */
package app.player.ksy;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import app.player.callback.PlayerCallback;
import com.global.foodpanda.player.base.BasePlayer;
import com.global.foodpanda.player.view.TextureViewContainer;
import com.global.foodpanda.player.view.VideoTextureView;
import com.global.foodpanda.view.DanmuPaserView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerController implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener, TextureView.SurfaceTextureListener {
    /**
     * Lazily created by getInstance; setLooping and setListener return this field rather than the
     * receiver.
     */
    public static volatile PlayerController instance;
    /**
     * state always holds one of these constants, and notifyState maps each one to a callback.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_ERROR = 5;
    public int state = STATE_IDLE;
    public int displayType = 3;
    public KSYMediaPlayer mediaPlayer;
    public TextureViewContainer textureContainer;
    public Surface surface;
    public PlayerCallback listener;
    public boolean looping;
    public boolean muted;
    public int videoWidth;
    public int videoHeight;
    /**
     * Counts timer runs since the last start. With a 100 ms period, ticks of 10 means about one
     * second of running timer; stopTimer resets it to 0.
     */
    public long ticks;
    public DanmuPaserView danmuView;
    public BasePlayer primaryPlayer;
    public BasePlayer secondaryPlayer;
    public String url;
    public Timer timer;
    public ProgressTask progressTask;
    /**
     * Set by the first onSurfaceTextureAvailable and never cleared here, so it survives
     * releasePlayer and is reused by later players and reattached views.
     */
    public SurfaceTexture surfaceTexture;


    /**
     * Runs on the Timer's background thread, so onProgress and onError from here do not arrive on
     * the UI thread. Progress is reported only while the player is actually playing, so a paused
     * player with a live timer stays silent.
     */
    public class ProgressTask extends TimerTask {

        @Override
        public void run() {
            nextTick();
            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        if (listener != null) {
                            listener.onProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(0, "container is null");
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public PlayerController() {

    }

    /**
     * The null check on progressTask keeps onPrepared, resume and onSeekComplete from stacking
     * several timers. The first run happens immediately, then every 100 ms.
     */
    private void startTimer() {
        if (progressTask == null) {
            timer = new Timer();
            progressTask = new ProgressTask();
            timer.schedule(progressTask, 0, 100);
        }
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so both references are dropped and
     * startTimer builds fresh ones next time.
     */
    private void stopTimer() {
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        ticks = 0;
    }

    private long nextTick() {
        return ticks++;
    }

    public static synchronized PlayerController getInstance() {
        synchronized (PlayerController.class) {
            if (instance == null) {
                instance = new PlayerController();
            }
        }
        return instance;
    }

    /**
     * stop is called only while playing, then reset and release. The finally block clears the
     * fields and detaches the container even if a player call throws, so a later open always
     * builds a new player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                removeFromParent(textureContainer);
                if (surface != null) {
                    surface.release();
                }
                textureContainer = null;
                mediaPlayer = null;
                surface = null;
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Registers this controller as the TextureView's SurfaceTextureListener, which is how
     * onSurfaceTextureAvailable learns of the texture. A null container is stored but nothing is
     * registered.
     */
    public void setTextureContainer(TextureViewContainer textureContainer) {
        this.textureContainer = textureContainer;
        if (textureContainer != null) {
            this.textureContainer.getTextureView().setSurfaceTextureListener(this);
            this.textureContainer.setDrawingCacheEnabled(false);
            this.textureContainer.getTextureView().setVideoDisplayType(VideoTextureView.DISPLAY_TYPE_STRETCH);
        }
    }


    /**
     * A listener is required because the Context for createPlayer comes from
     * listener.getContext(). An empty URL or a null listener leaves the state as STATE_ERROR, and
     * onIdle is sent only when a listener exists.
     */
    public void open(String url) {
        this.url = url;
        if (TextUtils.isEmpty(url) || listener == null) {
            state = STATE_ERROR;
            if (listener != null) {
                listener.onIdle();
            }
            return;
        }
        try {
            state = STATE_PREPARING;
            if (listener != null) {
                listener.onLoading();
            }
            // An existing player is reset and reused. If createPlayer failed, mediaPlayer stays
            // null, and the throw from setDataSource is reported through onError.
            if (mediaPlayer == null) {
                createPlayer(listener.getContext());
            } else {
                mediaPlayer.reset();
                mediaPlayer.setLooping(looping);
            }
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Throwable e) {
            e.printStackTrace();
            state = STATE_ERROR;
            if (listener != null) {
                listener.onError(0, e.getMessage());
            }
        }
    }

    /**
     * The URL is kept, so a later resumeOrPlay finds no player and asks the client through
     * onPrepareRequired.
     */
    public void stopPlayback() {
        stopTimer();
        releasePlayer();
        state = STATE_IDLE;
        if (listener != null) {
            listener.onStopped();
        }
    }

    /**
     * Replays the current state to the listener. An error is sent with code 0 and an empty
     * message, because the original error details are not stored.
     */
    public void notifyState() {
        switch (state) {
            case STATE_ERROR:
                if (listener != null) {
                    listener.onError(0, "");
                }
                break;
            case STATE_PLAYING:
                if (listener != null) {
                    listener.onPlaying();
                }
                break;
            case STATE_IDLE:
                if (listener != null) {
                    listener.onStopped();
                }
                break;
            case STATE_PAUSED:
                if (listener != null) {
                    listener.onPause();
                }
                break;
            case STATE_PREPARING:
                if (listener != null) {
                    listener.onLoading();
                }
                break;
        }
    }

    /**
     * Built once with the first Context passed. Later calls return the same view and ignore their
     * Context.
     */
    public DanmuPaserView getDanmuView(Context context) {
        if (danmuView == null) {
            danmuView = new DanmuPaserView(context);
        }
        return danmuView;
    }

    /**
     * Returns 0 when there is no player or when the player call throws.
     */
    public long getDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return 0;
    }
    public BasePlayer getSecondaryPlayer() {
        return secondaryPlayer;
    }

    public KSYMediaPlayer getPlayer() {
        return mediaPlayer;
    }

    public BasePlayer getPrimaryPlayer() {
        return primaryPlayer;
    }

    public TextureViewContainer getTextureContainer() {
        return textureContainer;
    }

    public int getDisplayType(){
        return displayType;
    }


    /**
     * Uses the application Context, so the player does not hold on to an Activity. Any exception
     * is swallowed and leaves mediaPlayer null.
     */
    public void createPlayer(Context context) {
        try {
            mediaPlayer = new KSYMediaPlayer.Builder(context.getApplicationContext()).build();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            // Looping is read only here and on reuse, so setLooping affects only later opens.
            mediaPlayer.setLooping(looping);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public boolean isMuted() {
        return muted;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    /**
     * stopPlayback already sends onStopped and sets the state to idle. The finally block then
     * sends onComplete, so the listener sees onStopped followed by onComplete, even if releasing
     * the player threw.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        try {
            stopTimer();
            stopPlayback();
        }catch (Throwable e){
            e.printStackTrace();
        }finally {
            state = STATE_IDLE;
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /**
     * The listener first gets onStopped from stopPlayback, then onError with what as the code and
     * extra turned into the message text, such as what 1 and extra -1004 giving onError(1,
     * "-1004"). The state ends as STATE_ERROR, so resumeOrPlay would reopen the URL if a player
     * existed.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        stopTimer();
        stopPlayback();
        state = STATE_ERROR;
        if (listener != null) {
            listener.onError(what, "" + extra);
        }
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Buffering start (701) moves the state back to preparing. Buffering end (702) marks it
        // playing again. Other codes are ignored.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            state = STATE_PREPARING;
            if (listener != null) {
                listener.onLoading();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            state = STATE_PLAYING;
            if (listener != null) {
                listener.onPlaying();
            }
        }
        return false;
    }

    /**
     * Without a container this is treated as an error. Without a texture yet, playback starts with
     * no surface, and onSurfaceTextureAvailable attaches one when the view is ready. Any previous
     * Surface is released before a new one wraps the same texture.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {

        if (textureContainer != null) {
            if (surfaceTexture != null) {
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                surface = new Surface(surfaceTexture);
                mp.setSurface(surface);
            }
            startTimer();
            mp.start();
            state = STATE_PLAYING;
            if (listener != null) {
                listener.onPlaying();
            }
        } else {
            state = STATE_ERROR;
            if (listener != null) {
                listener.onError(0, "container is null");
            }
        }
    }

    /**
     * A seek made while playing or paused keeps that state. From any other state, finishing a seek
     * counts as starting playback.
     */
    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (state == STATE_PLAYING) {
            return;
        }
        if (state == STATE_PAUSED) {
            return;
        }
        startTimer();
        state = STATE_PLAYING;
        if (listener != null) {
            listener.onPlaying();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
        // The first texture is cached, and handed to a player that was prepared without it. Later
        // ones are replaced by the cached texture, so video continues on it after the view is
        // reattached.
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            if (mediaPlayer != null) {
                this.surface = new Surface(surfaceTexture);
                mediaPlayer.setSurface(this.surface);
            }
        } else {
            if (textureContainer != null)
                textureContainer.getTextureView().setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
    }

    /**
     * Returning false once a texture is cached tells the TextureView not to release it, so the
     * cached texture stays usable when the view is attached again. Before any texture is cached it
     * returns true.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {

    }

    /**
     * The size is stored and passed to the view, so the view can size the picture for the video's
     * dimensions.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        videoWidth = width;
        videoHeight = height;
        if (textureContainer != null)
            textureContainer.getTextureView().setVideoSize(width, height);
    }

    /**
     * Nothing happens without a URL or a player, or when already paused. The timer keeps running
     * while paused, but ProgressTask skips reporting because the player is not playing.
     */
    public void pause() {
        if (!TextUtils.isEmpty(url)) {
            if (mediaPlayer != null) {
                if (state == STATE_PLAYING) {
                    mediaPlayer.pause();
                    state = STATE_PAUSED;
                    if (listener != null) {
                        listener.onPause();
                    }
                } else if (state != STATE_PAUSED) {
                    // When neither playing nor paused, the player is stopped instead and the state
                    // goes idle, so a later toggle opens it again.
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.stop();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    state = STATE_IDLE;
                    if (listener != null) {
                        listener.onStopped();
                    }
                }
            }
        }
    }


    /**
     * Acts as a play/pause toggle. While preparing it does nothing, so repeated taps during
     * loading are ignored. With no player, the client is asked to prepare the URL. With no URL,
     * the state is reset to idle.
     */
    public void resumeOrPlay() {
        if (!TextUtils.isEmpty(url)) {
            if (mediaPlayer != null) {
                switch (state) {
                    case STATE_PLAYING:
                        pause();
                        break;
                    case STATE_IDLE:
                    case STATE_ERROR:
                        open(url);
                        break;
                    case STATE_PAUSED:
                        resume();
                        break;
                }
            } else {
                if (listener != null) {
                    listener.onPrepareRequired(url);
                }
            }
        }else {
            state = STATE_IDLE;
            if (listener != null) {
                listener.onIdle();
            }
        }
    }

    /**
     * Acts only from STATE_PAUSED. Any other state, a missing player or an empty URL makes it do
     * nothing.
     */
    public void resume() {
        if (!TextUtils.isEmpty(url)) {
            if (mediaPlayer != null) {
                if (state == STATE_PAUSED) {
                    startTimer();
                    state = STATE_PLAYING;
                    mediaPlayer.start();
                    if (listener != null) {
                        listener.onPlaying();
                    }
                }
            }
        }
    }

    /**
     * Only a ViewGroup parent can remove the view. Any other parent leaves it attached, and
     * exceptions during removal are swallowed.
     */
    public void removeFromParent(View view) {
        if (view != null) {
            if (view.getParent() != null) {
                try {
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    } else if (view.getParent() instanceof ViewParent) {

                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks the seekTo overload by SDK level: API 26 and up use the two-argument form. The state
     * is not changed here, and onSeekComplete handles the result.
     */
    public void seekTo(long progress) {
        if (mediaPlayer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(progress, false);
            } else {
                mediaPlayer.seekTo(progress);
            }
        }
    }

    /**
     * Only the flag is stored for isMuted to return, and the player is not touched here.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setSecondaryPlayer(BasePlayer secondaryPlayer) {
        this.secondaryPlayer = secondaryPlayer;
    }

    /**
     * Returns the singleton so calls can be chained, for example
     * getInstance().setLooping(true).setListener(cb).
     */
    public PlayerController setLooping(boolean looping) {
        this.looping = looping;
        return instance;
    }

    public void setPrimaryPlayer(BasePlayer primaryPlayer) {
        this.primaryPlayer = primaryPlayer;
    }

    /**
     * Calls notifyState at once, so a listener attached during playback immediately learns the
     * current state.
     */
    public PlayerController setListener(PlayerCallback listener) {
        this.listener = listener;
        notifyState();
        return instance;
    }

    /**
     * Same as stopPlayback, including the onStopped callback.
     */
    public void close() {
        stopPlayback();
    }

}
