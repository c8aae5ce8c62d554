package se.braravo.android.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Short sound effects on a SoundPool, known by their raw resource id. Sounds are on until
 * enableSounds(false).
 */
public class SoundEngine {
	private Context mContext;
	private SoundPool mSoundPool = null;
	// Raw resource id -> SoundPool sound id
	private HashMap<Integer, Integer> mSoundIds = new HashMap<Integer, Integer>();
	private boolean mEnabled = true;

	public SoundEngine(Context context) {
		mContext = context;
	}

	/**
	 * Creates the pool; at most maxStreams sounds play at the same time.
	 */
	public void initialize(int maxStreams) {
		// Game usage plays on the music stream, the one the activity's volume keys control
		AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		mSoundPool = new SoundPool.Builder()
				.setMaxStreams(maxStreams)
				.setAudioAttributes(attributes)
				.build();
	}

	/**
	 * Starts loading the sound so it is ready to play. A sound that cannot be loaded stays silent.
	 */
	public void addSound(int rawResId) {
		if (mSoundPool == null || mSoundIds.containsKey(rawResId))
			return;
		try {
			mSoundIds.put(rawResId, mSoundPool.load(mContext, rawResId, 1));
		} catch (Exception e) {
		}
	}

	/**
	 * Plays once at full volume. Does nothing while sounds are disabled or for a sound never
	 * added.
	 */
	public void playSound(int rawResId) {
		if (!mEnabled || mSoundPool == null)
			return;
		Integer soundId = mSoundIds.get(rawResId);
		if (soundId != null)
			mSoundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
	}

	public void enableSounds(boolean enable) {
		mEnabled = enable;
	}

	public void release() {
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		mSoundIds.clear();
	}
}
