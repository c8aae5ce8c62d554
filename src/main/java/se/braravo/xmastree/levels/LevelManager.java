/*
 * Owns the LevelSet. On construction it parses a language-specific level asset or the default one,
 * unlocks the first level, then overlays saved progress. Progress is stored as LevelData objects
 * in level order, ending with null, so saved data matches levels only by position.
 */
package se.braravo.xmastree.levels;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

import se.braravo.xmastree.game.GameState;

public class LevelManager {
	
	private static final String LEVEL_DATA_FILE = "xmastreegame_level_data";
	private static final String LEVELS_FILE = "levels";
	
	private LevelSet mLevelSet;
	
	public LevelManager(Context context) {
		
		// Create set from file or initialize empty set
		InputStream is = null;
		try { 
			try {
				// For language "sv" this opens levels-sv.xml; a failure leaves is null.
				String currentLanguage = Locale.getDefault().getLanguage();
				is = context.getAssets().open(LEVELS_FILE+"-"+currentLanguage+".xml");
			}
			catch (Exception e) {}
			
			// If this also fails, the loader gets null and an empty set results.
			if (is == null) {
				is = context.getAssets().open(LEVELS_FILE+".xml");
			}
		} 
		catch (IOException e) {} 
		
		LevelSet set = LevelLoader.loadLevelSetFromXMLStream(context, is);
		
		if (set != null) {
			// Default locks come before loading, so the stored mLocked flags override them.
			mLevelSet = set;
			
			// First is default enabled
			assignDefaultLocks();
			
			// Try to load previously stored level data and overwrite defaults
			loadLevelData(context);
		}
		else {

			// Create empty level structure
			mLevelSet = new LevelSet();
			
			// First is default enabled
			assignDefaultLocks();
		}
	}
	
	public void assignDefaultLocks() {
		if (mLevelSet.getNumLevels() > 0) {
			mLevelSet.getLevelByIndex(0).unlock();
		}
	}
	
	public void loadLevelData(Context context) {
		int index = 0;
	    FileInputStream inStream = null;
	    ObjectInputStream oStream = null;
	    
	    try {
	    	inStream = context.openFileInput(LEVEL_DATA_FILE);
	    	oStream = new ObjectInputStream(inStream);
	    	
	    	Object o;
	    	try {
	    		// Reads until the null terminator; the i-th object goes to the i-th level and
	    		// extras are skipped. A read or cast error stops the loop, keeping what was
	    		// already applied.
	    		while ((o = oStream.readObject()) != null) {
	    			LevelData levelData = (LevelData)o;
	    			if (levelData != null && index < mLevelSet.getNumLevels()) {
	    				mLevelSet.getLevelByIndex(index).setLevelData(levelData);
	    				index++;
	    			}
	    		}
	    	}
	    	catch (Exception e2) {}
	    	finally {
	    		if (oStream != null) try { oStream.close(); } catch (Exception e2) {};
	    	}
	    }
	    catch (Exception e) {}
	    finally {
	    	if (inStream != null) {
	    		try { inStream.close(); } catch (Exception e) {};
	    	}
	    }
	}
	
	public void saveLevelData(Context context) {
		FileOutputStream outStream = null;
		ObjectOutputStream oStream = null;
		
		try {
			// MODE_PRIVATE replaces the earlier file, so all state is rewritten.
			outStream = context.openFileOutput(LEVEL_DATA_FILE, Context.MODE_PRIVATE);
			oStream = new ObjectOutputStream(outStream);
			
			try {
				for (int i=0; i<mLevelSet.getNumLevels(); i++) {
					oStream.writeObject(mLevelSet.getLevelByIndex(i).getLevelData());
				}
				oStream.writeObject(null);
			}
			catch (Exception e2) {}
			finally {
				if (oStream != null) try { oStream.close(); } catch (Exception e2) {};
			}
		}
		catch (Exception e) {}
		finally {
			if (outStream != null) {
				try { outStream.close(); } catch (Exception e2) {}
			}
		}
	}
	
	public int getNumLevels() {
		return mLevelSet.getNumLevels();
	}
	
	public Level getLevelByIndex(int index) {
		return mLevelSet.getLevelByIndex(index);
	}
	
	public Level getLevelById(int id) {
		int index = mLevelSet.findLevelIndex(id);
		// An unknown id gives -2, which getLevelByIndex turns into null.
		return mLevelSet.getLevelByIndex(index);
	}
	
	public GameState createGameState(Level level) {
		if (level != null && level.isUnlocked()) {
			// A null or locked level gets no game state.
			return new GameState(level.createBallGenerator(), level.getNumGoals(), level.getLevelId(), 120);
		}
		return null;
	}
	
	public Level getNextLevel(Level level) {
		int index = mLevelSet.findLevelIndex(level.getLevelId());
		// Not-found is -2, so only found levels pass. Example: a level at index 2 returns the
		// level at index 3 only if that level exists and is unlocked.
		if (index >= -1) {
			index++;
			if (index >= 0 && index < mLevelSet.getNumLevels()) {
				Level nextLevel = mLevelSet.getLevelByIndex(index);		
				if (nextLevel.isUnlocked()) {
					return nextLevel;
				}
			}
		}
		return null;
	}
	
	public int unlockNextLevel(int levelId) {
		int index = mLevelSet.findLevelIndex(levelId);
		// Returns the newly unlocked index, or -1 for an unknown id, the last level, or an already
		// unlocked successor.
		if (index >= -1) {
			index++;
			Level nextLevel = mLevelSet.getLevelByIndex(index);
			if (nextLevel != null && nextLevel.isUnlocked() == false) {
				nextLevel.unlock();
				return index;
			}
		}
		return -1;
	}
	
	public boolean isLastLevel(Level level) {
		// Reference comparison: only the Level instance held last matches.
		return mLevelSet.getLastLevel() == level;
	}
}
