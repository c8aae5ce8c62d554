package se.braravo.android.game2d.shots;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import se.braravo.android.game2d.GraphicsManager;

/**
 * Keeps the shot types by name. Loading again adds to (and replaces by name in) the set.
 */
public class ShotTypeManager {
	private HashMap<String, ShotType> mTypes = new HashMap<String, ShotType>();

	public void loadTypes(InputStream stream, GraphicsManager graphicsManager) {
		ArrayList<ShotType> list = ShotTypeLoader.loadFromXMLStream(stream, graphicsManager);
		if (list != null) {
			// The loader adds null for types it could not build
			for (ShotType type : list) {
				if (type != null)
					mTypes.put(type.mName, type);
			}
		}
	}

	/**
	 * Returns null for an unknown or null name (no type is kept under null).
	 */
	public ShotType get(String name) {
		return mTypes.get(name);
	}
}
