/*
 * Adapts a video engine to the AbstractMediaPlayer API. The constructor builds the engine through
 * PlayerFactory, hands it an anonymous listener that turns engine callbacks into notifyOn* calls,
 * and installs an EngineEventListener on the shared VideoEventManager. Playback, source and
 * setting calls are forwarded to the engine. Getters and several setters fall back to defaults
 * once release has nulled the engine. A static field tracks which player's event listener is
 * installed so that releasing an older player leaves a newer one's listener in place.
 */
package com.ss.android.ttvideo.wrapper;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.media.LifecycleAware;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.h;
import com.ss.ttvideoengine.k;
import com.ss.ttvideoengine.log.VideoEventManager;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.entity.VideoModelProxy;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class EngineMediaPlayer extends AbstractMediaPlayer implements LifecycleAware {

  /**
   * Set to null by release(); getters and several setters check for null and return defaults, such
   * as 0 from getVideoWidth or -1 from getBufferingType.
   */
  private h engine;
  /**
   * Cached here so isLooping can answer without the engine, including after release.
   */
  private boolean looping = false;
  private k engineListener;

  private com.ss.ttvideoengine.log.c eventCallback;

  /**
   * Shared by every instance and holds the callback of the player that most recently called
   * setListener in its constructor, so release only clears the global listener when that listener
   * is still its own.
   */
  private static com.ss.ttvideoengine.log.c activeEventCallback;

  public EngineMediaPlayer(Context ctx) {
    // The engine is created first because the listener and every other engine call below need it.
    engine = PlayerFactory.INSTANCE.createPlayer(ctx);
    engineListener = new k() {
      @Override
      public void onVideoStatusException(int status) {
      }

      @Override
      public void onLoadStateChanged(h videoEngine, int state) {
        // Load state 2 becomes MEDIA_INFO_BUFFERING_START and load state 1 becomes
        // MEDIA_INFO_BUFFERING_END; any other state raises no callback.
        if (state == 2) {
          notifyOnInfo(MEDIA_INFO_BUFFERING_START, 0);
        } else if (state == 1) {
          notifyOnInfo(MEDIA_INFO_BUFFERING_END, 0);
        }
      }

      @Override
      public void onStreamChanged(h videoEngine, int type) {

      }

      @Override
      public void onPlaybackStateChanged(h videoEngine, int state) {

      }


      @Override
      public void onVideoSizeChanged(h videoEngine, int width, int height) {
        // The sample aspect ratio is always reported as 1:1, matching getVideoSarNum and
        // getVideoSarDen.
        notifyOnVideoSizeChanged(width, height, 1, 1);
      }

      @Override
      public void onBufferingUpdate(h videoEngine, int percent) {
        notifyOnBufferingUpdate(percent);
      }

      @Override
      public void onPrepare(h videoEngine) {

      }

      @Override
      public void onPrepared(h videoEngine) {
        notifyOnPrepared();
      }

      @Override
      public void onRenderStart(h videoEngine) {
        notifyOnInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
      }

      @Override
      public void onCompletion(h videoEngine) {
        notifyOnCompletion();
      }

      @Override
      public void onError(com.ss.ttvideoengine.f.a_2 videoEngineError) {
        // The error's a and b fields are forwarded as the two codes passed to notifyOnError.
        notifyOnError(videoEngineError.a, videoEngineError.b);
      }
    };

    engine.a(engineListener);

    // Each new player replaces the global listener with its own and records it as the active one.
    eventCallback = new EngineEventListener();
    VideoEventManager.instance.setListener(eventCallback);
    activeEventCallback = eventCallback;
  }

  /**
   * When the event manager invokes a(), every pending event is drained through popAllEvents and
   * delivered as one JSONArray through notifyOnEvent.
   */
  private class EngineEventListener implements com.ss.ttvideoengine.log.c {

    @Override
    public void a() {
      notifyOnEvent(popAllEvents());
    }
  }

  @Override
  public void setDisplay(SurfaceHolder sh) {
    engine.a(sh);
  }

  @Override
  public void setDataSource(String path)
      throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
    // An empty or null path throws before the engine is touched; AppUtils.isLocalFile then picks
    // between two different engine entry points.
    if (StringUtils.isEmpty(path)) {
      throw new IllegalArgumentException("path can't be null");
    }
    if (AppUtils.isLocalFile(path)) {
      engine.e(path);
    } else {
      engine.b(path);
    }
  }

  @Override
  public void setMusicDataSource(String audio, final String accompany) {
    if (StringUtils.isEmpty(audio)) {
      throw new IllegalArgumentException("path can't be null");
    }
    // The accompany argument is passed to the engine only on the local-file branch.
    if (AppUtils.isLocalFile(audio)) {
      engine.a(audio, accompany);
    } else {
      engine.b(audio);
    }
  }

  @Override
  public void setDirectUrlUseDataLoader(String directUrl, final String params)
      throws IllegalArgumentException, SecurityException, IllegalStateException {
    // Engine option 101 is set to 1 when EngineConfig is initialized and 0 otherwise, and it is
    // set before the URL check, so it still applies when an empty URL throws.
    engine.b(101, EngineConfig.INSTANCE.getInitialized() ? 1 : 0);
    if (StringUtils.isEmpty(directUrl)) {
      throw new IllegalArgumentException("path can't be null");
    }
    if (AppUtils.isLocalFile(directUrl)) {
      engine.a(directUrl, params);
    } else {
      engine.b(directUrl);
    }
  }

  @Override
  public void setVideoModel(VideoModelProxy videoModel) {
    if (videoModel == null) {
      return;
    }
    engine.a(VideoModelTransformKt.toVideoModel(videoModel));
  }

  @Override
  public void addPreloadTask(String preloaderItemKey,
      String text, String downloadUrl, long preloadSize) {
    // A static call on the engine class, so it does not depend on this player's engine and still
    // works after release.
    h.a(preloaderItemKey, text, downloadUrl, preloadSize);
  }

  @Override
  public void prepareAsync() throws IllegalStateException {
    // prepareAsync and start make the same engine call.
    engine.g();
  }

  @Override
  public void start() throws IllegalStateException {
    engine.g();
  }

  @Override
  public void stop() throws IllegalStateException {
    // stop and reset make the same engine call; reset also skips it when the engine is null.
    engine.i();
  }

  @Override
  public void pause() throws IllegalStateException {
    engine.h();
  }

  @Override
  public void setWakeMode(Context context, int mode) {
    // NO OP
  }

  @Override
  public void setScreenOnWhilePlaying(boolean screenOn) {
    // NO OP
  }

  @Override
  public int getVideoWidth() {
    return engine != null ? engine.o() : 0;
  }

  @Override
  public int getVideoHeight() {
    return engine != null ? engine.p() : 0;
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
  public boolean isPlaying() {
    // Reports playing only when the engine's state value equals 1, and false after release.
    return engine != null && engine.m() == 1;
  }

  @Override
  public void seekTo(long msec) throws IllegalStateException {
    // The position is narrowed to int, so values above Integer.MAX_VALUE (about 24.8 days in
    // milliseconds) wrap; notifyOnSeekComplete fires whatever the success flag is.
    engine.a((int) msec, new com.ss.ttvideoengine.g() {
      @Override
      public void a(boolean success) {
        notifyOnSeekComplete();
      }
    });
  }

  @Override
  public long getCurrentPosition() {
    return engine != null ? engine.n() : 0;
  }

  @Override
  public long getDuration() {
    return engine != null ? engine.l() : 0;
  }

  @Override
  public void release() {
    // Release runs in order: engine, then global event listener, then listeners, and a second call
    // finds both fields null and only resets listeners again.
    if (engine != null) {
      engine.j();
      engine = null;
    }

    // For example, if player A is created and then player B, B's callback is active, so A.release
    // leaves the manager's listener alone.
    if (eventCallback != null && eventCallback == activeEventCallback) {
      VideoEventManager.instance.setListener(null);
      activeEventCallback = null;
    }
    eventCallback = null;

    resetListeners();
  }

  @Override
  public void reset() {
    if (engine != null) {
      engine.i();
    }
  }

  @Override
  public void setVolume(float leftVolume, float rightVolume) {
    if (engine != null) {
      engine.a(leftVolume, rightVolume);
    }
  }

  @Override
  public void setAudioStreamType(int streamtype) {

  }

  @Override
  public void setLooping(boolean looping) {
    // The flag is stored even when the engine is null, so isLooping still reflects the last
    // request.
    this.looping = looping;
    if (engine != null) {
      engine.b(looping);
    }
  }

  @Override
  public boolean isLooping() {
    return looping;
  }

  @Override
  public boolean isPlayable() {
    return true;
  }

  @Override
  public ITrackInfo[] getTrackInfo() {
    return new ITrackInfo[0];
  }

  @Override
  public void setLogEnabled(boolean enable) {

  }

  @Override
  public void setKeepInBackground(boolean keepInBackground) {

  }


  @Override
  public void setSurface(Surface surface) {
    if (engine != null) {
      engine.a(surface);
    }
  }

  @Override
  public void setMute(boolean mute) {
    if (engine != null) {
      engine.a(mute);
    }
  }


  @Override
  public void setCacheKey(String cacheKey) {
    if (engine != null) {
      engine.c(cacheKey);
    }
  }

  @Override
  public void setTag(String tag) {
    // Empty or null tags are ignored rather than sent to the engine.
    if (engine != null && !StringUtils.isEmpty(tag)) {
      engine.d(tag);
    }
  }

  /**
   * Reads from the process-wide VideoEventManager instance, not from this player's engine.
   */
  public static final JSONArray popAllEvents() {
    return VideoEventManager.instance.popAllEvents();
  }

  @Override
  public MediaInfo getMediaInfo() {
    return null;
  }

  @Override
  public int getAudioSessionId() {
    return 0;
  }

  @Override
  public String getDataSource() {
    return null;
  }

  @Override
  public void setDataSource(Context context, Uri uri)
      throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

  }

  @Override
  public void setDataSource(FileDescriptor fd)
      throws IOException, IllegalArgumentException, IllegalStateException {

  }

  @Override
  public void setDataSource(Context context, Uri uri, Map<String, String> headers)
      throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

  }

  @Override
  public int getBufferingType() {
    return engine != null ? engine.q() : -1;
  }

  @Override
  public void changeResolution(int pixel) {
    if (engine != null) {
      // PlayerSettings maps the pixel value to an engine Resolution before it is applied.
      Resolution resolution = PlayerSettings.INSTANCE.toResolution(pixel);
      engine.a(resolution);
    }
  }

  @Override
  public int getCurrentResolution() {
    // A null resolution from the engine is reported as 0, the same value Undefine maps to.
    Resolution resolution = engine.f();
    if (resolution == null) {
      return 0;
    } else {
      return resolutionToPixels(resolution);
    }
  }

  @Override
  public List<Integer> getSupportResolutions() {
    // Returns null, not an empty list, when the engine reports no resolutions; otherwise the order
    // is kept, so [Standard, SuperHigh] becomes [360, 720].
    Resolution[] resolutions = engine.e();
    if (resolutions == null || resolutions.length == 0) {
      return null;
    }

    List<Integer> result = new ArrayList<>();

    for (Resolution resolution : resolutions) {
      result.add(resolutionToPixels(resolution));
    }

    return result;
  }

  /**
   * Maps each resolution to its nominal pixel value, with FourK giving 4000; Undefine and any
   * value not listed give 0.
   */
  private int resolutionToPixels(Resolution resolution) {
    switch (resolution) {
      case Undefine:
        return 0;
      case Standard:
        return 360;
      case High:
        return 480;
      case SuperHigh:
        return 720;
      case ExtremelyHigh:
        return 1080;
      case FourK:
        return 4000;
    }

    return 0;
  }
}
