/*
 * Entry points for starting a new game, resuming a stored one, replaying a level or moving to the
 * next.
 */
package se.braravo.xmastree.game;

import se.braravo.xmastree.levels.Level;

public interface GameController {
	void startNewGame(GameState gameState, Level level);
	void resumeStoredGame(GameState gameState);
	void replayLevel(Level level);
	void playNextLevel(Level level);
}
