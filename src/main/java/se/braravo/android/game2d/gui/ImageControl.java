/*
 * Draws and lays out nothing itself; only its children appear.
 */
package se.braravo.android.game2d.gui;

import android.graphics.Canvas;

public class ImageControl extends GUIControl {

	@Override
	protected void drawControl(Canvas canvas) {
	}

	@Override
	public void layout() {
	}

}
