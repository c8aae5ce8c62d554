package se.braravo.android.game2d.explosions;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import se.braravo.android.game2d.GraphicsManager;

/**
 * Keeps the explosion types by name. Loading again adds to (and replaces by name in) the set.
 */
public class ExplosionTypeManager {

	private HashMap<String, ExplosionType> mTypes = new HashMap<String, ExplosionType>();

	public void loadTypes(InputStream stream, GraphicsManager graphicsManager) {
		ArrayList<ExplosionType> list = ExplosionTypeLoader.loadFromXMLStream(stream, graphicsManager);
		if (list != null) {
			// The loader adds null for types it could not build
			for (ExplosionType type : list) {
				if (type != null)
					mTypes.put(type.mName, type);
			}
		}
	}

	/**
	 * Returns null for an unknown or null name (no type is kept under null).
	 */
	public ExplosionType get(String name) {
		return mTypes.get(name);
	}
}
