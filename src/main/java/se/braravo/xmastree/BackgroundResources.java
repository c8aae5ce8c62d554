/*
 * Holds background names and ids in two parallel lists, filled by the constructor with one entry
 * whose id is 0; lookups translate between an id and its list position.
 */
package se.braravo.xmastree;

import android.content.Context;

import java.util.ArrayList;

public class BackgroundResources {
	
	private ArrayList<String> mBackgroundNames;
	private ArrayList<Integer> mBackgroundIds;
	
	public BackgroundResources(Context context) {
		mBackgroundNames = new ArrayList<String>();
		mBackgroundIds = new ArrayList<Integer>();
		addBackground(context.getString(R.string.background_0), 0);
	}
	
	/**
	 * Adds to both lists together, so a name and its id share one index.
	 */
	private void addBackground(String name, int id) {
		mBackgroundNames.add(name);
		mBackgroundIds.add(id);
	}
	
	/**
	 * An unknown id maps to index 0, the first background, rather than to -1.
	 */
	public int getBackgroundIndexFromId(int drawableId) {
		int index = mBackgroundIds.indexOf(drawableId);
		if (index >= 0) {
			return index;
		} else {
			return 0;
		}
	}
	
	public int getBackgroundIdFromIndex(int index) {
		if (index >= 0 && index < mBackgroundIds.size()) {
			return mBackgroundIds.get(index).intValue();
		} else {
			return 0;
		}
	}
	
	public final String[] getBackgroundNameArray() {
		return mBackgroundNames.toArray(new String[mBackgroundNames.size()]);
	}

}
