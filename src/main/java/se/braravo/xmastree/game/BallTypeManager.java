/*
 * Builds every ball type at every level, 0 to 3, for each of the five names, and indexes them for
 * lookup. Each level has the same combination length and base score for every name: 4 and 8 at
 * level 0, 3 and 12 at level 1, 2 and 16 at level 2, 0 and 20 at level 3.
 */
package se.braravo.xmastree.game;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import se.braravo.android.game2d.GraphicsManager;

public class BallTypeManager
{
	private ArrayList<BallType> mTypeList = new ArrayList<BallType>();
	private Map<String, BallType> mTypeMap = new HashMap<String, BallType>();
	public BallTypeManager(Activity context, GraphicsManager graphicsManager)
	{
		// Add level 0
		mTypeList.add(new BallType("r", 0, graphicsManager.getAnimatedResource("ball_red_0"), 4, 8));
		mTypeList.add(new BallType("g", 0, graphicsManager.getAnimatedResource("ball_yellow_0"), 4, 8));
		mTypeList.add(new BallType("b", 0, graphicsManager.getAnimatedResource("ball_blue_0"), 4, 8));
		mTypeList.add(new BallType("p", 0, graphicsManager.getAnimatedResource("ball_purple_0"), 4, 8));
		mTypeList.add(new BallType("*", 0, graphicsManager.getAnimatedResource("ball_gray_0"), 4, 8));
		// Add level 1
		mTypeList.add(new BallType("r", 1, graphicsManager.getAnimatedResource("ball_red_1"), 3, 12));
		mTypeList.add(new BallType("g", 1, graphicsManager.getAnimatedResource("ball_yellow_1"), 3, 12));
		mTypeList.add(new BallType("b", 1, graphicsManager.getAnimatedResource("ball_blue_1"), 3, 12));
		mTypeList.add(new BallType("p", 1, graphicsManager.getAnimatedResource("ball_purple_1"), 3, 12));
		mTypeList.add(new BallType("*", 1, graphicsManager.getAnimatedResource("ball_gray_1"), 3, 12));
		// Add level 2
		mTypeList.add(new BallType("r", 2, graphicsManager.getAnimatedResource("ball_red_2"), 2, 16));
		mTypeList.add(new BallType("g", 2, graphicsManager.getAnimatedResource("ball_yellow_2"), 2, 16));
		mTypeList.add(new BallType("b", 2, graphicsManager.getAnimatedResource("ball_blue_2"), 2, 16));
		mTypeList.add(new BallType("p", 2, graphicsManager.getAnimatedResource("ball_purple_2"), 2, 16));
		mTypeList.add(new BallType("*", 2, graphicsManager.getAnimatedResource("ball_gray_2"), 2, 16));
		// Add level 3
		mTypeList.add(new BallType("r", 3, graphicsManager.getAnimatedResource("ball_red_3"), 0, 20));
		mTypeList.add(new BallType("g", 3, graphicsManager.getAnimatedResource("ball_yellow_3"), 0, 20));
		mTypeList.add(new BallType("b", 3, graphicsManager.getAnimatedResource("ball_blue_3"), 0, 20));
		mTypeList.add(new BallType("p", 3, graphicsManager.getAnimatedResource("ball_purple_3"), 0, 20));
		mTypeList.add(new BallType("*", 3, graphicsManager.getAnimatedResource("ball_gray_3"), 0, 20));
		// Build type map
		for(int i = 0; i < mTypeList.size(); ++i)
		{
			// The key is the name joined with the level, so name "r" at level 2 is stored under
			// "r2".
			mTypeMap.put(mTypeList.get(i).getTypeName() + mTypeList.get(i).getLevel(), mTypeList.get(i));
		}
	}
	/**
	 * Returns null for a name and level pair that was never added.
	 */
	public BallType getType(String type, int level)
	{
		return mTypeMap.get(type + level);
	}
	public BallType getTypeByIndex(int index)
	{
		if(index >= 0 && index < mTypeList.size())
			return mTypeList.get(index);
		return null;
	}
}
