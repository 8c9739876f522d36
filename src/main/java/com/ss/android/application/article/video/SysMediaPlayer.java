/*
 * Wraps one android.media.MediaPlayer, created with the object, and reports its events through the
 * AbstractMediaPlayer notify methods, so IMediaPlayer listeners hear them as from any other
 * player. Each data source and prepare call records its exception before rethrowing it, and
 * setDirectUrlUseDataLoader swallows the IOException, leaving only the record. The path or URI
 * string of the last set source is kept for getDataSource and isPlayable until reset clears it.
 * Mute is a flag that setVolume checks, so volume changes made while muted have no effect.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.entity.VideoModelProxy;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * The player of type 3: the system MediaPlayer behind the IMediaPlayer API. A failing call is
 * kept as the last exception (getLastException), which the error report of a failed play sends.
 * Calls the system player has no counterpart for (video models, preload, resolutions) do nothing.
 */
public class SysMediaPlayer extends AbstractMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private String dataSource;
    private Exception lastException;
    private boolean muted;

    public SysMediaPlayer() {
        // The system player tells no sample aspect ratio, so size changes report it as 1:1,
        // matching getVideoSarNum and getVideoSarDen.
        player.setOnPreparedListener(mp -> notifyOnPrepared());
        player.setOnCompletionListener(mp -> notifyOnCompletion());
        player.setOnBufferingUpdateListener((mp, percent) -> notifyOnBufferingUpdate(percent));
        player.setOnSeekCompleteListener(mp -> notifyOnSeekComplete());
        player.setOnVideoSizeChangedListener((mp, width, height) -> notifyOnVideoSizeChanged(width, height, 1, 1));
        player.setOnErrorListener((mp, what, extra) -> notifyOnError(what, extra));
        player.setOnInfoListener((mp, what, extra) -> notifyOnInfo(what, extra));
    }

    /** The exception of the last call that failed, null if none did. */
    public Exception getLastException() {
        return lastException;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        try {
            player.setDataSource(context, uri, headers);
            // Stored only after the system call succeeds, so a failed source keeps the previous
            // value.
            dataSource = uri != null ? uri.toString() : null;
        } catch (IOException | RuntimeException e) {
            // Kept for the failure report, then rethrown so the caller still sees the failure.
            lastException = e;
            throw e;
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        try {
            // A file descriptor source leaves dataSource as it was, so getDataSource and
            // isPlayable still reflect the last path or URI.
            player.setDataSource(fd);
        } catch (IOException | RuntimeException e) {
            lastException = e;
            throw e;
        }
    }

    @Override
    public void setDataSource(String path) throws IOException {
        try {
            player.setDataSource(path);
            dataSource = path;
        } catch (IOException | RuntimeException e) {
            lastException = e;
            throw e;
        }
    }

    @Override
    public void setMusicDataSource(String path, String tag) {
    }

    @Override
    public void setDirectUrlUseDataLoader(String url, String key) {
        try {
            // The key is not used; the URL is set as a plain path. A RuntimeException still
            // propagates, while an IOException is only recorded by setDataSource.
            setDataSource(url);
        } catch (IOException e) {
            // kept as the last exception
        }
    }

    @Override
    public void setVideoModel(VideoModelProxy videoModel) {
    }

    @Override
    public void addPreloadTask(String key, String tag, String url, long preloadSize) {
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        // The system player throws IllegalStateException when prepareAsync is called outside the
        // initialized or stopped states.
        try {
            player.prepareAsync();
        } catch (IllegalStateException e) {
            lastException = e;
            throw e;
        }
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void reset() {
        player.reset();
        // With no source, isPlayable reports false until a new path or URI is set.
        dataSource = null;
    }

    @Override
    public void release() {
        // Listeners are dropped before the system release so no notification reaches them from a
        // released player.
        resetListeners();
        player.release();
    }

    @Override
    public void seekTo(long msec) {
        // Positions are passed as int milliseconds, the system player's type.
        player.seekTo((int) msec);
    }

    @Override
    public boolean isPlaying() {
        // The system player throws in some states, such as after release; that is reported as not
        // playing.
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public boolean isPlayable() {
        // True only means a path or URI source was set, not that it was prepared or can decode.
        return dataSource != null;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /** -1: the system player tells no buffering type. */
    @Override
    public int getBufferingType() {
        return -1;
    }

    @Override
    public MediaInfo getMediaInfo() {
        // Only the player name is filled in; the other MediaInfo fields keep their defaults.
        MediaInfo info = new MediaInfo();
        info.mMediaPlayerName = "android";
        return info;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        // The system player's tracks are not mapped to ITrackInfo, so callers get null, not an
        // empty array.
        return null;
    }

    @Override
    public int getCurrentResolution() {
        return 0;
    }

    @Override
    public void changeResolution(int resolution) {
    }

    @Override
    public List<Integer> getSupportResolutions() {
        return Collections.emptyList();
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return player.isLooping();
    }

    @Override
    public void setMute(boolean mute) {
        // Mute sets volume 0 or 1 directly; for example setMute(true), setVolume(0.5f, 0.5f), then
        // setMute(false) leaves the volume at 1, not 0.5.
        muted = mute;
        float volume = mute ? 0f : 1f;
        player.setVolume(volume, volume);
    }

    @Override
    public void setVolume(float left, float right) {
        // While muted a volume change is dropped rather than stored, so unmuting does not restore
        // it.
        if (!muted) {
            player.setVolume(left, right);
        }
    }

    @Override
    public void setTag(String tag) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    @Override
    public void setLogEnabled(boolean enabled) {
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }
}
