/*
 * Turns an XML stream of breed definitions into a list of EntityBreed objects through SAX
 * callbacks. loadFromXMLStream creates a loader and hands it to Xml.parse, which calls
 * startElement for each element. A "breeds" element starts a fresh list, and each "breed" element
 * adds one createBreed result, with images fetched from the GraphicsManager. If parsing throws,
 * mFailed is set and the caller gets null instead of the list.
 */
package se.braravo.android.game2d.entities;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.braravo.android.game2d.GraphicsManager;
import se.braravo.android.gfx.ImageMatrix;
import se.braravo.android.tools.XMLTools;
import se.braravo.android.utils.AttributeMap;

public class BreedLoader extends DefaultHandler {

	/**
	 * Set only by loadFromXMLStream, when Xml.parse throws.
	 */
	private boolean mFailed = false;
	private GraphicsManager mGraphicsManager = null;
	/**
	 * Stays null until a "breeds" element is seen, so "breed" elements before it are dropped.
	 */
	private ArrayList<EntityBreed> mList = null;
	
	/**
	 * Constructor
	 * @param graphicsManager
	 */
	public BreedLoader(GraphicsManager graphicsManager) {
		mGraphicsManager = graphicsManager;
	}

	/**
	 * Returns true if parsing the data failed
	 * @return
	 */
	public boolean failed() { return mFailed; }
	
	/**
	 * Returns the parsed list of breed data objects
	 * @return
	 */
	public ArrayList<EntityBreed> getList() { return mList; }

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equals("breed")) {
			if(mList != null) {
				// createBreed may return null, and that null is still added to the list.
				mList.add(createBreed(XMLTools.createAttributeMap(attributes)));
			}
		} else if(localName.equals("breeds")) {
			// A second "breeds" element replaces the list and discards the breeds collected so
			// far.
			mList = new ArrayList<EntityBreed>();
		}
	}

	/**
	 * Returns null if the name is missing or empty, or if any attribute read or image lookup
	 * throws. Absent attributes take the defaults shown.
	 */
	public EntityBreed createBreed(AttributeMap attributes) {
		String name = attributes.get("name");
		
		if(name == null || name.length() <= 0)
			return null;
		EntityBreed breed = new EntityBreed(name);
		
		try {
			String filename = attributes.getString("imageMatrix", "x_missing_resource");
			// If the lookup returns null, no image is set and mRadius stays 0. With an image 64
			// wide, mRadius is first 1 * 0.5 * 64 = 32, then 0.8 * 0.5 * 64 = 25.6 once a radius
			// factor of 0.8 is applied.
			breed.setImageMatrix(mGraphicsManager.getAnimatedResource(filename));
			breed.mListName = attributes.getString("list", "enemy");
			breed.mFactoryName = attributes.getString("factory", "enemy");
			// Must follow setImageMatrix so that mRadius is recomputed from the loaded image
			// width.
			breed.setRadiusToWidthFactor(attributes.getFloat("radius", 0.0f));
			breed.mCanCollide = attributes.getBoolean("canCollide", false);
			breed.mLife = attributes.getInteger("life", 1);
			breed.mDamage = attributes.getInteger("damage", 0);
			breed.mExplosionType = attributes.getString("explosionType", null);
			breed.mScoreValue = attributes.getInteger("scoreValue", 0);
			breed.mMaxTemperature = attributes.getFloat("maxTemperature", 100.0f);
			breed.mSubType = attributes.getInteger("subType", 0);
			breed.mMaxSpeed = attributes.getFloat("maxSpeed", 50.0f);
			breed.mHitScoreValue = attributes.getInteger("hitScore", 0);
			breed.mDestroyScoreValue = attributes.getInteger("destroyScore", 0);
			breed.mPowerUpDropChance = attributes.getFloat("powerUpDropChance", 0.0f);
			breed.isRenderable = attributes.getBoolean("isRenderable", true);
			breed.canTakeDamage = attributes.getBoolean("canTakeDamage", true);

			// The secondary image is optional, and an unresolved resource leaves mImageMatrix2
			// unchanged.
			String filename2 = attributes.getString("imageMatrix2", null);
			if(filename2 != null) {
				ImageMatrix matrix2 = mGraphicsManager.getAnimatedResource(filename2);
				if(matrix2 != null) {
					breed.mImageMatrix2 = matrix2;
				}
			}
			if(breed.mListName != null && breed.mFactoryName != null) {
				return breed;
			}
		} catch(Exception ex) {
		}
		return null;
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		// No end processing :)
	}

	/**
	 * Load an XML stream containing breed definitions
	 * @param is
	 * @param graphicsManager
	 * @return
	 */
	public static ArrayList<EntityBreed> loadFromXMLStream(InputStream is, GraphicsManager graphicsManager) {
		
		if(is != null) {
			BreedLoader loader = new BreedLoader(graphicsManager);
			try {
				// The parse runs the startElement callbacks on this thread before it returns.
				Xml.parse(is, Xml.Encoding.UTF_8, loader);
			} catch(Exception ex) {
				loader.mFailed = true;
			}
			// Returns null when the stream is null, no breeds element was reached or parsing failed.
			if(!loader.failed()) {
				return loader.getList();
			}
		}
		return null;
	}
}
