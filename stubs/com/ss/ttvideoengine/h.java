// Stands in for the vendor video engine (not served by any registry): a device-like renderer that
// hands decoding to android.media.MediaPlayer and reports prepare, render start, playback and load
// states, buffering, completion and errors to its listener. Playback states: 0 stopped,
// 1 playing, 2 paused, 3 error. Static calls set the cache (0 dir, 1 size), the HTTP hook and
// preload the head of a URL into the cache.
package com.ss.ttvideoengine;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttvideoengine.c.f;
import com.ss.ttvideoengine.d.j;
import com.ss.ttvideoengine.f.a_2;
import com.ss.ttvideoengine.log.VideoEventManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class h {
    private static final String DOMAIN = "kTTVideoErrorDomainVideoOwnPlayer";
    private static final Map<Integer, Object> sConfig = new HashMap<>();
    static j sRequestHandler;
    static Context sContext;

    private final Context mContext;
    private final Map<Integer, Integer> mOptions = new HashMap<>();
    private MediaPlayer mPlayer;
    private k mListener;
    private l mInfoListener;
    private String mSource;
    private com.ss.ttvideoengine.c.g mModel;
    private Resolution mResolution = Resolution.Undefine;
    private Surface mSurface;
    private boolean mPrepared;
    private boolean mPreparing;
    private boolean mLooping;
    private boolean mMute;
    private float mLeft = 1f;
    private float mRight = 1f;
    private int mStartTime;
    private int mState;
    private String mTag;
    private String mCacheKey;

    public h(Context context, int type) {
        mContext = context;
    }

    public static void a(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void a(int key, String value) {
        sConfig.put(key, value);
    }

    public static void a(int key, int value) {
        sConfig.put(key, value);
    }

    public static void a(j handler) {
        sRequestHandler = handler;
    }

    /** Saves the first preloadSize bytes of url as key in the cache folder, on a worker thread. */
    public static void a(final String key, String tag, final String url, final long preloadSize) {
        final Object dir = sConfig.get(0);
        if (dir == null || key == null || url == null) {
            return;
        }
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream();
                 OutputStream out = new FileOutputStream(new File((String) dir, key))) {
                byte[] buffer = new byte[8192];
                long left = preloadSize;
                int n;
                while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                    out.write(buffer, 0, n);
                    left -= n;
                }
            } catch (Exception ignored) {
                // a failed preload leaves playback to fetch the stream itself
            }
        }, "engine-preload").start();
    }

    public void a(k listener) {
        mListener = listener;
    }

    public void a(l listener) {
        mInfoListener = listener;
    }

    public void b(int key, int value) {
        mOptions.put(key, value);
    }

    public void a(int startTimeMs) {
        mStartTime = startTimeMs;
    }

    /** Plays a stream URL. */
    public void b(String url) {
        setSource(url);
    }

    /** Plays a local file. */
    public void e(String path) {
        setSource(path);
    }

    public void a(String path, String key) {
        mCacheKey = key;
        setSource(path);
    }

    public void a(com.ss.ttvideoengine.c.g model) {
        mModel = model;
        if (mInfoListener != null) {
            mInfoListener.onFetchedVideoInfo(model);
        }
        f stream = model.a.g.isEmpty() ? null : model.a.g.get(0);
        setSource(stream != null && stream.b != null ? stream.b : model.a.i);
        mResolution = stream == null ? Resolution.Undefine : toResolution(stream.p);
    }

    public void c(String cacheKey) {
        mCacheKey = cacheKey;
    }

    public void d(String tag) {
        mTag = tag;
    }

    public void a(Surface surface) {
        mSurface = surface;
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    public void a(SurfaceHolder holder) {
        a(holder == null ? null : holder.getSurface());
    }

    public void a(boolean mute) {
        mMute = mute;
        applyVolume();
    }

    public void a(float left, float right) {
        mLeft = left;
        mRight = right;
        applyVolume();
    }

    public void b(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    /** Play: prepares first when needed, then starts. */
    public void g() {
        if (mPrepared) {
            mPlayer.start();
            setState(1);
        } else if (!mPreparing) {
            prepare();
        }
    }

    public void h() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            setState(2);
        }
    }

    public void i() {
        if (mPlayer != null) {
            logPlay();
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mPreparing = false;
        setState(0);
    }

    public void j() {
        i();
        mListener = null;
        mInfoListener = null;
    }

    public void a(int positionMs, final g callback) {
        if (!mPrepared) {
            mStartTime = positionMs;
            if (callback != null) callback.a(false);
            return;
        }
        mPlayer.setOnSeekCompleteListener(mp -> {
            if (callback != null) callback.a(true);
        });
        mPlayer.seekTo(positionMs);
    }

    public Resolution[] e() {
        if (mModel == null || mModel.a.g.isEmpty()) {
            return null;
        }
        Resolution[] resolutions = new Resolution[mModel.a.g.size()];
        for (int i = 0; i < resolutions.length; i++) {
            resolutions[i] = toResolution(mModel.a.g.get(i).p);
        }
        return resolutions;
    }

    public Resolution f() {
        return mResolution;
    }

    /** Switches to the stream of that resolution, keeping the position. */
    public void a(Resolution resolution) {
        if (mModel == null) {
            return;
        }
        for (f stream : mModel.a.g) {
            if (toResolution(stream.p) == resolution && stream.b != null && !stream.b.equals(mSource)) {
                int position = n();
                boolean playing = mState == 1;
                i();
                mResolution = resolution;
                setSource(stream.b);
                mStartTime = position;
                if (playing) g();
                if (mListener != null) mListener.onStreamChanged(this, 0);
                return;
            }
        }
    }

    public int l() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public int m() {
        return mState;
    }

    public int n() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public int o() {
        return mPrepared ? mPlayer.getVideoWidth() : 0;
    }

    public int p() {
        return mPrepared ? mPlayer.getVideoHeight() : 0;
    }

    /** Buffering type: 0 while the stream plays from the network. */
    public int q() {
        return 0;
    }

    private void setSource(String source) {
        if (mPlayer != null) {
            i();
        }
        mSource = source;
    }

    private void prepare() {
        mPlayer = new MediaPlayer();
        mPreparing = true;
        if (mListener != null) mListener.onPrepare(this);
        mPlayer.setOnPreparedListener(mp -> {
            mPreparing = false;
            mPrepared = true;
            if (mListener != null) mListener.onPrepared(this);
            if (mStartTime > 0) {
                mp.seekTo(mStartTime);
                mStartTime = 0;
            }
            mp.start();
            setState(1);
            if (mListener != null) {
                mListener.onRenderStart(this);
                mListener.onLoadStateChanged(this, 1);
            }
        });
        mPlayer.setOnCompletionListener(mp -> {
            if (mLooping) {
                return;
            }
            logPlay();
            setState(0);
            if (mListener != null) mListener.onCompletion(this);
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(what, extra, "player error");
            return true;
        });
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (mListener != null) mListener.onBufferingUpdate(this, percent);
        });
        mPlayer.setOnInfoListener((mp, what, extra) -> {
            if (mListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mListener.onLoadStateChanged(this, 2);
            } else if (mListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mListener.onLoadStateChanged(this, 1);
            }
            return false;
        });
        mPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mListener != null) mListener.onVideoSizeChanged(this, width, height);
        });
        try {
            mPlayer.setDataSource(mSource);
            mPlayer.setLooping(mLooping);
            if (mSurface != null) mPlayer.setSurface(mSurface);
            applyVolume();
            mPlayer.prepareAsync();
        } catch (Exception e) {
            fail(-499999, 0, String.valueOf(e));
        }
    }

    private void fail(int code, int extra, String description) {
        mPreparing = false;
        mPrepared = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        setState(3);
        a_2 error = new a_2(DOMAIN, code, description);
        error.b = extra;
        if (mListener != null) mListener.onError(error);
    }

    private void setState(int state) {
        if (mState != state) {
            mState = state;
            if (mListener != null) mListener.onPlaybackStateChanged(this, state);
        }
    }

    private void applyVolume() {
        if (mPlayer != null) {
            mPlayer.setVolume(mMute ? 0f : mLeft, mMute ? 0f : mRight);
        }
    }

    private void logPlay() {
        try {
            JSONObject event = new JSONObject();
            event.put("event_type", "av_play");
            event.put("v", mSource);
            event.put("tag", mTag);
            event.put("watch_dur", n());
            event.put("duration", l());
            VideoEventManager.instance.addEvent(event);
        } catch (JSONException ignored) {
            // never thrown for these keys
        }
    }

    private static Resolution toResolution(String definition) {
        if (definition == null) return Resolution.Undefine;
        switch (definition) {
            case "240p":
            case "360p":
                return Resolution.Standard;
            case "480p":
                return Resolution.High;
            case "720p":
                return Resolution.SuperHigh;
            case "1080p":
                return Resolution.ExtremelyHigh;
            case "4k":
                return Resolution.FourK;
            default:
                return Resolution.Undefine;
        }
    }
}
