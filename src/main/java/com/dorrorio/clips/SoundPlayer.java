/*
 * Plays three short beeps from one SoundPool. The pool is built with audio attributes on Lollipop
 * and later, and with the older constructor on earlier versions. The constructor starts loading
 * each raw resource, maps the resource id to the pool's sound id, and reads the ring volume once;
 * play uses that map and volume. initialize must run before getInstance.
 */
package com.dorrorio.clips;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.dorrorio.android.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
  private static final String tag = SoundPlayer.class.getSimpleName();

  private static SoundPlayer instance;
  private SoundPool soundPool;
  /**
   * Keys are R.raw ids and values are the ids that load returned. Any other key gives null in
   * play, so nothing sounds.
   */
  private Map<Integer, Integer> soundIds;
  private Context context;
  /**
   * Ring-stream volume captured once at construction. Later volume changes are not seen.
   */
  private int streamVolume;

  private SoundPlayer(Context context) {
    this.context = context;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      buildSoundPool();
    } else {
      createLegacySoundPool();
    }

    soundIds = new HashMap<>();
    // load returns before the sample is decoded, so an early play can be silent.
    soundIds.put(R.raw.cancel_beep, soundPool.load(this.context, R.raw.cancel_beep, 1));
    soundIds.put(R.raw.finish_beep, soundPool.load(this.context, R.raw.finish_beep, 1));
    soundIds.put(R.raw.start_beep, soundPool.load(this.context, R.raw.start_beep, 1));

    AudioManager mgr = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void buildSoundPool() {
    AudioAttributes audioAttrib = new AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_GAME)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build();

    SoundPool.Builder builder = new SoundPool.Builder();
    // At most two beeps sound at once. A further play has to compete with the running streams by
    // priority.
    builder.setMaxStreams(2);
    builder.setAudioAttributes(audioAttrib);
    soundPool = builder.build();
  }

  private void createLegacySoundPool() {
    // Up to five streams on the music stream, with sample-rate quality 0.
    soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
  }

  public static void initialize(Context context) {
    instance = new SoundPlayer(context);
  }

  public static SoundPlayer getInstance() {
    if (instance == null) {
      throw new IllegalStateException();
    }
    return instance;
  }

  /**
   * Plays one of the three beeps, given by its raw resource id. Nothing plays while the ring volume
   * read at construction was 0, or before the sample has loaded.
   */
  public void play(int rawResId) {
    Integer soundId = soundIds.get(rawResId);
    if (soundId != null && streamVolume > 0) {
      // Left and right volume are 1, priority is 1, there is no loop (0), and the rate is normal
      // (1).
      soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }
  }
}
