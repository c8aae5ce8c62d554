/*
 * Saves and loads a single GameState with Java object serialization to one private app file. Both
 * methods are synchronized on the class, so a save and a load never interleave.
 */
package se.braravo.xmastree.game;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GameStorage {
	private static final String SAVE_GAME = "battleships_save";

	public static synchronized void saveGame(Context context, GameState game) {
		FileOutputStream fos = null;
		
		try {
			// MODE_PRIVATE replaces any earlier save with this one.
			fos = context.openFileOutput(SAVE_GAME, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(game);
			// Closing the object stream flushes it. The finally block then closes the file stream
			// again in case writing failed.
			oos.close();
		}
		catch (Exception ex) {
		}
		finally {
			try {
				if(fos != null)
					fos.close();
			} catch (Exception ex) {
			}
		}
	}
	
	
	/**
	 * Returns null if the file is missing, cannot be read, or holds something that is not a
	 * GameState.
	 */
	public static synchronized GameState loadGame(Context context) {
		GameState game = null;	
		FileInputStream fis = null;
		
		try {
			fis = context.openFileInput(SAVE_GAME);
			ObjectInputStream ois = new ObjectInputStream(fis);
			GameState loaded = (GameState) ois.readObject();
			
			ois.close();
			game = loaded;
		}
		catch (Exception ex) {
		}
		finally {
			try {
				if(fis != null)
					fis.close();
			} catch (Exception ex) {
			}
		}
		
		return game;
	}
}
