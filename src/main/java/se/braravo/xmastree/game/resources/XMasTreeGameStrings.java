/*
 * Builds two lookups from string-array resources: ball type keys paired with display names, and
 * level names indexed by level. Both lookups return an empty string rather than failing.
 */
package se.braravo.xmastree.game.resources;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import se.braravo.xmastree.R;

public class XMasTreeGameStrings {

	private Map<String,String> mColorMap = new HashMap<String,String>();
	private String[] mBallLevelText;
	
	public XMasTreeGameStrings(Activity activity) {
        final String types[] = activity.getResources().getStringArray(R.array.game_ball_types);
        final String names[] = activity.getResources().getStringArray(R.array.game_ball_type_names);
        
        // Pairs entries by position and stops at the shorter array, so any extra entries in either
        // array are dropped.
        int i, numItems = Math.min(types.length, names.length);
        
        for (i=0; i<numItems; i++) {
        	mColorMap.put(types[i], names[i]);
        }
        
        mBallLevelText = activity.getResources().getStringArray(R.array.game_ball_level_names);
	}
	
	public String getColorText(String color) {
		if (mColorMap.containsKey(color)) {
			return mColorMap.get(color);
		}
		return "";
	}
	
	public String getLevelText(int level) {
		if (level >= 0 && level < mBallLevelText.length) {
			return mBallLevelText[level];
		}
		return "";
	}
}
