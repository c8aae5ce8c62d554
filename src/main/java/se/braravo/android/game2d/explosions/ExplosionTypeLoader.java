/*
 * Parses an explosion-type XML stream with Android's SAX parser, turning each type element inside
 * a types element into an ExplosionType whose image comes from the GraphicsManager. The static
 * loader runs the whole job: it builds a handler, parses the stream and returns the collected list
 * unless parsing threw.
 */
package se.braravo.android.game2d.explosions;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.braravo.android.game2d.GraphicsManager;
import se.braravo.android.tools.XMLTools;
import se.braravo.android.utils.AttributeMap;

public class ExplosionTypeLoader extends DefaultHandler {

	// True if loader failed
	private boolean mFailed = false;

	// The graphics manager
	private GraphicsManager mGraphicsManager;

	// The List
	private ArrayList<ExplosionType> mList;

	/**
	 * Returns null for a null stream, a parse error, or when no types element was reached.
	 */
	public static ArrayList<ExplosionType> loadFromXMLStream(
			InputStream inStream, GraphicsManager gm) {
		if (inStream != null) {
			ExplosionTypeLoader loader = new ExplosionTypeLoader(gm);

			try {
				// Use the android xml parser
				Xml.parse(inStream, Xml.Encoding.UTF_8, loader);
			} catch (Exception e) {
				// An exception from the parser or from any handler callback marks the load as
				// failed, so the types gathered so far are discarded.
				loader.mFailed = true;
			}

			if (!loader.failed()) {
				return loader.getList();
			}
		}
		return null;
	}

	// -------------------------------------------------------------------------
	public ExplosionTypeLoader(GraphicsManager gm) {
		mGraphicsManager = gm;
	}

	// Check if we failed
	// -------------------------------------------------------------------------
	public boolean failed() {
		return mFailed;
	}

	// Get created list
	// -------------------------------------------------------------------------
	public ArrayList<ExplosionType> getList() {
		return mList;
	}

	// Handle element start
	// -------------------------------------------------------------------------
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException {
		// A type element seen before any types element is skipped because mList is still null; a
		// later types element starts a new list, and earlier types are dropped.
		if (localName.equals("type") && mList != null) {
			// createExplosionType returns null for a nameless or failed type, and that null is
			// added to the list as it is.
			mList.add(createExplosionType(XMLTools.createAttributeMap(attributes)));
		} else if (localName.equals("types")) {
			mList = new ArrayList<ExplosionType>();
		}
	}

	// Handle element end
	// -------------------------------------------------------------------------
	@Override
	public void endElement(String namespaceURI, String localName, String qName) {

	}

	// Create an explosion type
	// -------------------------------------------------------------------------
	public ExplosionType createExplosionType(AttributeMap attributes) {
		// Get name
		String name = attributes.get("name");
		// Create type
		if (name != null && name.length() > 0) {
			ExplosionType type = new ExplosionType(name);
			try {
				// A missing imageMatrix attribute falls back to a fixed resource name instead of
				// failing.
				String imageMatrixName = attributes.getString("imageMatrix",
						"x_missing_resource");
				type.mAnimation = mGraphicsManager
						.getAnimatedResource(imageMatrixName);

				type.mSoundName = attributes.getString("soundName", null);
				// An empty soundName is stored as null, so a single null check is enough before
				// playing the sound.
				if (type.mSoundName != null && type.mSoundName.length() < 1)
					type.mSoundName = null;

				// Defaults to 0.025, the elapsed time Explosion.update waits before each frame
				// step.
				type.mStepTime = attributes.getDouble("stepTime", 0.025);
			} catch (Exception e) {
				// A failure while reading attributes or fetching the image drops only this type.
				return null;
			}

			return type;
		}
		return null;
	}
}
