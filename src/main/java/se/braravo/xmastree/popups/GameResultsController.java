/*
 * Callbacks for replaying the level, going back or moving to the next level.
 */
package se.braravo.xmastree.popups;

public interface GameResultsController
{
	void replayLevel();
	void goBack();
	void nextLevel();
}
