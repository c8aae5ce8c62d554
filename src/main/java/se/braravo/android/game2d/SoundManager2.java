/*
 * Keeps a name-to-resource-id map over a SoundEngine: putSound registers a sound with both the map
 * and the engine, and playSound plays by id or by name.
 */
package se.braravo.android.game2d;

import java.util.HashMap;

import se.braravo.android.sound.SoundEngine;

public class SoundManager2
{
    private SoundEngine mSoundEngine;
    private HashMap<String, Integer> mSoundMap = new HashMap<String, Integer>();

    public SoundManager2(SoundEngine engine)
    {
        super();

        mSoundEngine = engine;
    }

    protected void putSound(String name, int resourceId)
    {
        mSoundMap.put(name, resourceId);
        mSoundEngine.addSound(resourceId);
    }

    public void playSound(int resourceId)
    {
        mSoundEngine.playSound(resourceId);
    }

    public void playSound(String name)
    {
        Integer resourceId = mSoundMap.get(name);
        // A name never passed to putSound is silently ignored.
        if( resourceId != null )
        {
            mSoundEngine.playSound(resourceId);
        }
    }
}
