/*
 * Binds each sound key to its raw resource id through putSound on the SoundManager2 base, all
 * during construction.
 */
package se.braravo.xmastree.game.resources;

import se.braravo.android.game2d.SoundManager2;
import se.braravo.android.sound.SoundEngine;
import se.braravo.xmastree.R;

public class XMasTreeGameSounds extends SoundManager2 {

	public XMasTreeGameSounds(SoundEngine engine) {
		// The engine reaches the base before any sound is registered.
		super(engine);
		
		// Load sounds
        putSound("sound_button_click",R.raw.sound_button_click);
        putSound("sound_eliminate_ball",R.raw.sound_eliminate_ball);
        putSound("sound_game_over",R.raw.sound_game_over);
        putSound("sound_goal_completed",R.raw.sound_goal_completed);   
        putSound("sound_drop_ball",R.raw.sound_drop_ball);
        putSound("sound_decrease_time",R.raw.sound_decrease_time);
        putSound("sound_game_over_victory",R.raw.sound_game_over_victory);        
	}
}
