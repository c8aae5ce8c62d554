/*
 * Builds ShotType objects from a SAX stream of XML. A "types" element starts a new list,
 * discarding any earlier one, and each later "type" element adds one entry built from its
 * attributes. A "type" seen before any "types" is ignored. loadFromXMLStream returns the list, or
 * null for a null stream, a parse exception, or a stream with no "types" element.
 */
package se.braravo.android.game2d.shots;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.braravo.android.game2d.GraphicsManager;
import se.braravo.android.tools.XMLTools;
import se.braravo.android.utils.AttributeMap;

public class ShotTypeLoader extends DefaultHandler {
	private boolean mFailed = false;
	private ArrayList<ShotType> mList;
	private GraphicsManager mGraphicsManager;
	
	public static ArrayList<ShotType> loadFromXMLStream(InputStream inputStream, GraphicsManager graphicsManager) {
		if (inputStream != null) {
			ShotTypeLoader loader = new ShotTypeLoader(graphicsManager);
			try {
				// Null is returned on a parse error, or if no "types" element was seen.
				Xml.parse(inputStream, Xml.Encoding.UTF_8, loader);
			} catch (Exception e) {
				loader.mFailed = true;
			}
			if (loader.failed() == false)
				return loader.getList();
		}
		return null;
	} // loadFromXMLStream
	
	public ShotTypeLoader(GraphicsManager graphicsManager) {
		mGraphicsManager = graphicsManager;
	}

	public boolean failed() {
		return mFailed;
	}

	public ArrayList<ShotType> getList() {
		return mList;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		if (localName.equals("type")) {
			// createShotType returns null for a missing or empty name or when reading any
			// attribute throws, and that null is still added to the list, so readers of the list
			// meet null entries.
			if (mList != null)
				mList.add(createShotType(XMLTools.createAttributeMap(attrs)));
		} else if (localName.equals("types")) {
			mList = new ArrayList<ShotType>();
		}
	} // startElement

	@Override
	public void endElement(String uri, String localName, String qName) {}
	
	public ShotType createShotType(AttributeMap attrs) {
		String name = attrs.get("name");
		if (name != null && name.length() > 0) {
			ShotType type = new ShotType(name);
			try {
				// A missing imageMatrix attribute falls back to a fixed resource name instead of
				// failing.
				String imageFile = attrs.getString("imageMatrix", "x_missing_resource");
				type.mAnimation = mGraphicsManager.getAnimatedResource(imageFile);
				// Numeric attributes default to zero, and the explosion and sound names to null;
				// ShotManager plays no sound when the name is null.
				type.mDamage = attrs.getInteger("damage", 0);
				type.mDeltaRotation = attrs.getFloat("deltaRotation", 0.0f);
				type.mSpeed = attrs.getFloat("speed", 0.0f);
				type.mExplosionType = attrs.getString("explosionType", null);
				type.mSoundName = attrs.getString("soundName", null);
			} catch (Exception e) {
				return null;
			}
			return type;
		} else
			return null;
	} // createShotType
} // class ShotTypeLoader
