/*
 * Callbacks the pause popup invokes for go back, continue and resign.
 */
package se.braravo.xmastree.popups;

public interface GamePausedController
{
	void continuePlaying();
	void goBack();
	void resignLevel();
}
