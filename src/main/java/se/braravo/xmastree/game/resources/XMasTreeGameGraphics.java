/*
 * Registers the sprites for every ball colour and the ball create and eliminate animations with
 * the GraphicsManager base during construction, so all listed names are loaded once an instance
 * exists.
 */
package se.braravo.xmastree.game.resources;

import android.content.Context;

import se.braravo.android.game2d.GraphicsManager;

public class XMasTreeGameGraphics extends GraphicsManager {

	public XMasTreeGameGraphics(Context context, float scaleFactor) {
		// Java requires the base to be built first, so it gets the context and scale factor before
		// any loadResource call.
		super(context, scaleFactor);
		
		// Load graphics resources
        loadResource("ball_red_0",1,1);
        loadResource("ball_red_1",1,1);
        loadResource("ball_red_2",9,1);
        loadResource("ball_red_3",1,1);
        loadResource("ball_yellow_0",1,1);
        loadResource("ball_yellow_1",1,1);
        loadResource("ball_yellow_2",9,1);
        loadResource("ball_yellow_3",1,1);
        loadResource("ball_blue_0",1,1);
        loadResource("ball_blue_1",1,1);
        loadResource("ball_blue_2",9,1);
        loadResource("ball_blue_3",1,1);
        loadResource("ball_purple_0",1,1);
        loadResource("ball_purple_1",1,1);
        loadResource("ball_purple_2",9,1);
        loadResource("ball_purple_3",1,1);
        loadResource("ball_gray_0",1,1);
        loadResource("ball_gray_1",1,1);
        // The gray family passes 1,1 for its _2 entry, where the other four colours pass 9,1.
        loadResource("ball_gray_2",1,1);
        loadResource("ball_gray_3",1,1);
        loadResource("animation_eliminate_ball",9,2);
        loadResource("animation_create_ball",9,1);
	}
}
