package se.braravo.xmastree.states;

import se.braravo.xmastree.levels.Level;

/**
 * Receives the level picked in LevelsPanel; it is only called for unlocked levels.
 */
public interface LevelsPanelListener
{
	public void startLevel(Level level);
}
