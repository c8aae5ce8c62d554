/*
 * Common base type for the full-screen menu panels. It adds nothing to GUIControl.
 */
package se.braravo.xmastree.states;

import se.braravo.android.game2d.gui.GUIControl;

public abstract class MainPanel extends GUIControl
{
	public MainPanel()
	{
	}
}
