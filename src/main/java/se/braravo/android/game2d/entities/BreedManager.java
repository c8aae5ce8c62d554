package se.braravo.android.game2d.entities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import se.braravo.android.game2d.GraphicsManager;

/**
 * Keeps the entity breeds by name. Loading again adds to (and replaces by name in) the set.
 */
public class BreedManager {
	private HashMap<String, EntityBreed> mBreeds = new HashMap<String, EntityBreed>();

	public void loadBreeds(InputStream is, GraphicsManager graphicsManager) {
		ArrayList<EntityBreed> list = BreedLoader.loadFromXMLStream(is, graphicsManager);
		if(list != null) {
			// The loader adds null for breeds it could not build
			for(EntityBreed breed : list) {
				if(breed != null) {
					mBreeds.put(breed.mName, breed);
				}
			}
		}
	}

	/**
	 * Returns null for an unknown or null name (no breed is kept under null).
	 */
	public EntityBreed get(String name) {
		return mBreeds.get(name);
	}
}
