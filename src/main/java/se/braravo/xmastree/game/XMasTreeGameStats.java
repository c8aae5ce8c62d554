/*
 * Keeps lifetime player statistics (games played and won, total and best score, eliminated balls
 * and balls created per level). They are persisted like the settings, by Java serialization into a
 * private app file, and load falls back to a freshly saved zeroed instance when reading fails. The
 * record and increase methods change only memory, so callers must call save to keep the results.
 * The constructor is private, so instances come only from load or reset.
 */
package se.braravo.xmastree.game;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class XMasTreeGameStats implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private final static String PLAYER_STATS_FILE = "xmastreegame_stats";
	
	private int mNumPlayedGames;
	private int mNumCompletedGames;
	private int mNumBallsEliminated = 0;
	private int mTotalScore;
	private int mMaxScore = 0;
	
	/**
	 * Counts per ball level, indexed by the level given to increaseCreatedBalls; the getters below
	 * read entries 1, 2 and 3.
	 */
	private int[] mBallsCreated = new int[] {0, 0, 0, 0, 0, 0, 0};
	
	public static XMasTreeGameStats load(Context context) 
	{
		XMasTreeGameStats stats = null;
		
		FileInputStream inStream = null;
		try
		{
			inStream = context.openFileInput(PLAYER_STATS_FILE);
			
			ObjectInputStream objectInputStream = new ObjectInputStream(inStream);

			// Deserialization runs neither this class's constructor nor its field initializers, so
			// every value comes from the stream.
			stats = (XMasTreeGameStats)objectInputStream.readObject();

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
		
		// Any read failure, including a missing file on first launch, ends here and writes zeroed
		// stats.
		if (stats == null)
		{
			// Did not succeed when reading stats. Reset and save!
			stats = XMasTreeGameStats.reset(context);
		}
		
		return stats;
	}
	
	public static XMasTreeGameStats reset(Context context)
	{
		XMasTreeGameStats stats = new XMasTreeGameStats();
		
		stats.save(context);
		
		return stats;
	}
	
	private XMasTreeGameStats() 
	{		
	}	
	
	public void save(Context context)
	{
		FileOutputStream outStream = null;
		try
		{
			outStream = context.openFileOutput(PLAYER_STATS_FILE, Context.MODE_PRIVATE);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(outStream);

			objectOutputStream.writeObject(this);
			
			objectOutputStream.close();
		}
		catch (IOException e)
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
	
	public void increaseEliminatedBalls() { mNumBallsEliminated++; }

	public void increaseCreatedBalls(int level) 
	{ 
		// Levels outside the array are ignored rather than throwing.
		if (level >= 0 && level < mBallsCreated.length) 
		{ 
			mBallsCreated[level]++;  
		} 
	}
	
	/**
	 * A win counts as played and completed. The score adds to the total and replaces the best if
	 * higher: with a best of 500, a score of 650 makes the best 650.
	 */
	public void recordVictory(int score)
	{
		// Track statistics
		mNumPlayedGames++;
		mNumCompletedGames++;
		mTotalScore += score;
		if (score > mMaxScore)
		{
			mMaxScore = score;
		}
	}
	
	/**
	 * A loss counts only as played; losses are derived as played minus completed.
	 */
	public void recordLoss(int score)
	{
		// Track statistics
		mNumPlayedGames++;
		mTotalScore += score;
		if (score > mMaxScore)
		{
			mMaxScore = score;
		}
	}
	
	public int getNumGamesPlayed() { return mNumPlayedGames; }
	public int getNumGamesWon() { return mNumCompletedGames; }
	/**
	 * Clamped so the derived loss count is never negative.
	 */
	public int getNumGamesLost() { return Math.max(mNumPlayedGames - mNumCompletedGames, 0); }
	public int getTotalScore() { return mTotalScore; }
	public int getMaxScore() { return mMaxScore; }
	public int getNumEliminatedBalls() { return mNumBallsEliminated; }	
	public int getNumDecoratedBalls() { return mBallsCreated[1]; }
	public int getNumSparklingBalls() { return mBallsCreated[2]; }	
	public int getNumGifts() { return mBallsCreated[3]; }
}
