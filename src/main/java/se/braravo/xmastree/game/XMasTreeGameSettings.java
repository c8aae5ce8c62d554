/*
 * Holds the player's sound and display preferences and persists them by Java-serializing the whole
 * object into a private app file. load reads that file, and on any failure to read it writes and
 * returns defaults through reset, so a missing or unreadable file still yields an instance.
 * Changes made through the setters persist only after save.
 */
package se.braravo.xmastree.game;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public class XMasTreeGameSettings implements Serializable
{
	/**
	 * Changing this makes existing files fail to deserialize, which load handles like a missing
	 * file by falling back to defaults.
	 */
	private static final long serialVersionUID = 1L;

	private final static String SETTINGS_FILE = "xmastreegame_settings";
	
	private Date mLastSavedDate;
	
	private boolean mPlaySounds;
	private boolean mUseAnimations;
	private boolean mUseSnow;
	private boolean mUseGrid;
	private int mBackgroundId;
	
	public static XMasTreeGameSettings load(Context context) 
	{
		XMasTreeGameSettings settings = null;
		
		FileInputStream inStream = null;
		try
		{
			inStream = context.openFileInput(SETTINGS_FILE);
			
			ObjectInputStream objectInputStream = new ObjectInputStream(inStream);

			// The cast fails if the file holds another type; any Exception here leaves settings
			// null, which leads to reset below.
			settings = (XMasTreeGameSettings)objectInputStream.readObject();

			objectInputStream.close();
		}		
        catch (Exception e)
        {
            if (inStream != null)
            {
                try
                {
                	inStream.close();
                }
                catch (Exception ex) 
                {
                	// Nothing to do here
                }
            }
        }
        catch (Throwable e)
        {
            // Errors are not swallowed: the file stream is closed and the throwable is rethrown.
            if (inStream != null)
            {
                try
                {
                	inStream.close();
                }
                catch (Exception ex) 
                {
                	// Nothing to do here
                }
            }
            throw e;
        }
		
		if (settings == null)
		{
			// Did not succeed when reading settings. Reset and save!
			settings = XMasTreeGameSettings.reset(context);
		}
		
		return settings;
	}
	
	public static XMasTreeGameSettings reset(Context context)
	{
		XMasTreeGameSettings settings = new XMasTreeGameSettings();
		
		settings.save(context);
		
		return settings;
	}
	
	public XMasTreeGameSettings() 
	{		
		// Defaults: sounds, animations and snow on, grid off, background 0.
		mLastSavedDate = new Date();		
		mPlaySounds = true;
		mUseAnimations = true;
		mUseSnow = true;
		mUseGrid = false;
		mBackgroundId = 0;
	}	
	
	public void save(Context context)
	{
		FileOutputStream outStream = null;
		try
		{
			mLastSavedDate = new Date();
			
			outStream = context.openFileOutput(SETTINGS_FILE, Context.MODE_PRIVATE);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(outStream);

			// Refreshed just before writing, so the stored date marks the write itself.
			mLastSavedDate = new Date();
			objectOutputStream.writeObject(this);
			
			// Closing the object stream also closes the file stream beneath it.
			objectOutputStream.close();
		}
		catch (IOException e)
		{
			// A write failure is dropped without notice; the caller gets no signal and the file
			// may hold an incomplete write.
			if (outStream != null)
			{
				try
				{
					outStream.close();
				}
				catch (Exception ex) 
				{
					// Nothing to do here
				}
			}
		}
		catch (Throwable e)
		{
			if (outStream != null)
			{
				try
				{
					outStream.close();
				}
				catch (Exception ex) 
				{
					// Nothing to do here
				}
			}
			throw e;
		}
	}
	
	public Date getLastSaved()
	{
		return mLastSavedDate;
	}
	
	public boolean getPlaySounds()
	{
		return mPlaySounds;
	}
	
	public void setPlaySounds(boolean playSounds)
	{
		mPlaySounds = playSounds;
	}
	
	public int getBackgroundId()
	{
		return mBackgroundId;
	}
	
	public void setBackgroundId(int backgroundId)
	{
		mBackgroundId = backgroundId;
	}
	
	public boolean getUseAnimations()
	{
		return mUseAnimations;
	}
	
	public void setUseAnimations(boolean useAnimations)
	{
		mUseAnimations = useAnimations;
	}
	
	public boolean getUseSnow()
	{
		return mUseSnow;
	}
	
	public void setUseSnow(boolean useSnow)
	{
		mUseSnow = useSnow;
	}
	
	public boolean getUseGrid()
	{
		return mUseGrid;
	}
	
	public void setUseGrid(boolean useGrid)
	{
		mUseGrid = useGrid;
	}
}
