/*
 * Parses a level XML stream with SAX into a LevelSet. A levels element creates the set, and each
 * level element opens a current Level. Its components element configures or discards that level,
 * and goal elements append goals. At the level's end tag, the level is added only if it has goals.
 * Bad attributes skip single elements, while an exception escaping Xml.parse makes the load return
 * null.
 */
package se.braravo.xmastree.levels;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LevelLoader extends DefaultHandler {
	
	private LevelSet mLevelSet = null;
	private Level	mCurrentLevel = null;
	private boolean mFailed = false;
		
	public static LevelSet loadLevelSetFromXMLStream(Context context, InputStream is) {
		LevelSet result = null;
		LevelLoader loader = null;
		
	    if (is != null) {
	    	loader = new LevelLoader();
	    	try {
		    	Xml.parse(is, Xml.Encoding.UTF_8, loader);
	    	}
	    	catch (Exception e) {
	    		loader.mFailed = true;
	    	} 
	    	finally {
				// Closed whether or not parsing succeeded.
				try { is.close(); } catch (IOException e) {}
			}
	    	// A parse error gives no set.
	    	if (loader.failed() == false) {
	    		result = loader.getLevelSet();
	    	}
	    }
	    return result;
	}
	
	public boolean failed() {
		return mFailed;
	}
	
	public LevelSet getLevelSet() {
		return mLevelSet;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		
		if (localName.equals("level")) {
			// A level outside levels has no set to join.
			if (mLevelSet != null) {
				try {
					String levelIdString = atts.getValue("id");
					String levelName = atts.getValue("name");
					
					if (levelIdString != null && levelName != null) {
						int levelId = Integer.parseInt(levelIdString);
						
						// A missing or bad id, or an empty name, creates no Level, so the nested
						// elements that follow are ignored.
						if (levelId >= 0 && levelName.length() > 0) {
							mCurrentLevel = new Level(levelId, levelName);
						}
					}
				}
				catch (Exception e) {}
			}
		}
		else if (localName.equals("components")) {
			if (mCurrentLevel != null) {
				try {
					String generateColors = atts.getValue("colors");
					
					if (generateColors != null) {				
						// These four are required: a missing or unparsable one throws to the outer
						// catch, leaving the level with its constructor defaults.
						double generateInterval = Double.parseDouble(atts.getValue("interval"));
						double intervalChangeInterval = Double.parseDouble(atts.getValue("intervalChangeInterval"));
						double intervalChange = Double.parseDouble(atts.getValue("intervalChange"));
						int initialBallCount = Integer.parseInt(atts.getValue("initialBallCount"));
						double generateSameColorChance = 0;
						
						// Optional attribute
						try {
							// An absent or bad value leaves the chance at 0.
							if (atts.getIndex("generateSameColor") >= 0) {
								generateSameColorChance = Double.parseDouble(atts.getValue("generateSameColor"));
							}
						}
						catch (Exception e2) {}
						
						if (generateColors.length() > 0) {
							mCurrentLevel.setGenerateTokenColors(generateColors);
							mCurrentLevel.setGenerateInterval(generateInterval);
							mCurrentLevel.setIntervalChangeInterval(intervalChangeInterval);
							mCurrentLevel.setIntervalChangeFactor(intervalChange);
							mCurrentLevel.setInitialBallCount(initialBallCount);
							mCurrentLevel.setGenerateSameColorChance(generateSameColorChance);
						}
						else {
							// An empty colors attribute discards the whole level and its goals.
							mCurrentLevel = null;
						}
					}
					else {
						mCurrentLevel = null;
					}
				}
				catch (Exception e) {}
			}
		}
		else if (localName.equals("goal")) {
			if (mCurrentLevel != null) {
				try {
					String tokenColor = atts.getValue("colors");
					int tokenLevel = Integer.parseInt(atts.getValue("level"));
					// A bad level or amount drops only this goal.
					int amount = Integer.parseInt(atts.getValue("amount"));
					
					LevelGoal goal = new LevelGoal(tokenColor, tokenLevel, amount);
					mCurrentLevel.addGoal(goal);
				}
				catch (Exception e) {}
			}
		}
		else if (localName.equals("levels")) {
			// Each levels element starts a fresh set.
			mLevelSet = new LevelSet();
		}
	} 
	
	@Override 
	public void characters(char[] ch, int start, int length) {} 
	
	@Override 
	public void endElement(String namespaceURI, String localName, String qName) {

		if (mLevelSet != null && localName.equals("level") && mCurrentLevel != null) {
			
			// Level must contain goals. Ignore level if no goals are found.
			if (mCurrentLevel.getNumGoals() > 0) {
				mLevelSet.addLevel(mCurrentLevel);
			}
			
			// Cleared so later elements cannot attach to this level.
			mCurrentLevel = null;
		}
	}
}
