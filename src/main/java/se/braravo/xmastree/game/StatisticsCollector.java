package se.braravo.xmastree.game;

import android.content.Context;

import se.braravo.xmastree.levels.CompletionEntry;
import se.braravo.xmastree.levels.Level;
import se.braravo.xmastree.levels.LevelManager;

/**
 * Static helpers that record game results and persist the statistics.
 */
public class StatisticsCollector {

	/**
	 * Resigns the game if it is not already over and records the loss.
	 * @param context Application context.
	 * @param gameState The current game state.
	 * @param stats The statistics to update.
	 */
	public static void autoResign(final Context context, final GameState gameState, final XMasTreeGameStats stats) {
		// The guard keeps a finished game from being resigned or counted twice.
		if (!gameState.isGameOver()) {
			gameState.resign();

			// Add a loss/score to the statistics.
			stats.recordLoss(gameState.getScore());
			// Save the statistics automatically.
			stats.save(context);
		}
	}
	
	/**
	 * Collects level statistics and unlocks the next level. 
	 * 
	 * @param context Application context.
	 * @param gameState The finished game state.
	 * @param levelManager Manager of the levels.
	 * @param level The played level.
	 * @param stats The statistics to update.
	 * @return If a level was unlocked then the level index is returned
	 * otherwise -1.
	 */
	public static int collectStatsAndUnlockLevel(final Context context, final GameState gameState, final LevelManager levelManager,
			final Level level, final XMasTreeGameStats stats) {
		
		int unlockedLevelIndex = -1;
		// Only a game that is over and won unlocks a level and updates level stats. Anything else,
		// including a game still running, is recorded as a loss.
		if (gameState.isGameOver() && gameState.isVictory()) {
			// This index is returned to the caller. It stays -1 unless the game is won.
			unlockedLevelIndex = levelManager.unlockNextLevel(level.getLevelId());
			// Collect stats about this level.
			level.collectLevelStats(new CompletionEntry(gameState.getGameTime(), gameState.getScore()), true);
			// Store all levels and reloading them again will load their updated statistics. 
			levelManager.saveLevelData(context);
			// Add win to the statistics.
			stats.recordVictory(gameState.getScore());
		} else {
			// Add a loss/score to the statistics.
			stats.recordLoss(gameState.getScore());
		}
		// Save the statistics.
		stats.save(context);
		return unlockedLevelIndex;
	}
	
}
