package se.braravo.android.game2d.smokes;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import se.braravo.android.game2d.GraphicsManager;

/**
 * Keeps the smoke types by name. Loading again adds to (and replaces by name in) the set.
 */
public class SmokeTypeManager{
	
	private HashMap<String, SmokeType> mTypes = new HashMap<String, SmokeType>();
	
	public void loadTypes(InputStream xmlStream, GraphicsManager graphicsManager){
		
		ArrayList<SmokeType> list = SmokeTypeLoader.loadFromXMLStream(xmlStream, graphicsManager);
		
		if(list != null){
			// The loader adds null for types it could not build
			for(SmokeType type : list){
				if(type != null){
					mTypes.put(type.mName, type);
				}
			}
		}
	}
	
	/**
	 * Returns null for an unknown or null name (no type is kept under null).
	 */
	public SmokeType get(String name){
		return mTypes.get(name);
	}
}
