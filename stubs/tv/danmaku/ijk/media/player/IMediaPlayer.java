// Stands in for the player interface of the vendor's ijkplayer fork (not served by any registry):
// only the members the app calls.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.json.JSONArray;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.entity.VideoModelProxy;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Lists the player operations and listener callbacks the app relies on, with the info codes for
 * rendering start and for buffering start and end.
 */
public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    void setDisplay(SurfaceHolder sh);

    void setSurface(Surface surface);

    void setDataSource(Context context, Uri uri) throws IOException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void setDataSource(FileDescriptor fd) throws IOException;

    void setDataSource(String path) throws IOException;

    void setDataSource(IMediaDataSource source);

    void setMusicDataSource(String path, String tag);

    void setDirectUrlUseDataLoader(String url, String key);

    void setVideoModel(VideoModelProxy videoModel);

    void addPreloadTask(String key, String tag, String url, long preloadSize);

    String getDataSource();

    void prepareAsync();

    void start();

    void stop();

    void pause();

    void reset();

    void release();

    void seekTo(long msec);

    boolean isPlaying();

    boolean isPlayable();

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();

    int getAudioSessionId();

    int getBufferingType();

    MediaInfo getMediaInfo();

    ITrackInfo[] getTrackInfo();

    int getCurrentResolution();

    void changeResolution(int resolution);

    List<Integer> getSupportResolutions();

    void setLooping(boolean looping);

    boolean isLooping();

    void setMute(boolean mute);

    void setVolume(float left, float right);

    void setTag(String tag);

    default void setCacheKey(String cacheKey) {
    }

    void setAudioStreamType(int streamType);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setWakeMode(Context context, int mode);

    void setLogEnabled(boolean enabled);

    void setKeepInBackground(boolean keepInBackground);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnEventListener(OnEventListener listener);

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
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnEventListener {
        void onEvent(JSONArray events);
    }
}
