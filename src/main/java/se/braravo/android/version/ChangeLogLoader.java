/*
 * Parses a changelog XML stream with SAX into a ChangeLog of releases, each holding its change
 * texts. The callbacks share state. A changelog element creates the result, a release element
 * opens mCurrentRelease, and a change element opens a text buffer that character callbacks fill.
 * The matching end elements add the buffer to the release and the release to the changelog. Each
 * step checks that its parent is open, so out-of-place elements are ignored.
 */
package se.braravo.android.version;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChangeLogLoader extends DefaultHandler {

	/**
	 * Returns null when the stream is null, no changelog element was seen or parsing failed.
	 */
	public static ChangeLog loadChangeLogXMLStream( Context ctx, InputStream stream ) {
		if ( stream != null ) {
			ChangeLogLoader handler = new ChangeLogLoader();
			try {
				// Any parse exception only marks the handler as failed, and the stream is closed
				// in every case.
				android.util.Xml.parse( stream, Xml.Encoding.UTF_8, handler);
			} catch (Exception e) {
				handler.mFailed = true;
			} finally {
				try {
					stream.close();
				} catch (IOException e2) {
				}
			}
			
			if ( !handler.failed() ) {
				return handler.getChangeLog();
			}
		}
		return null;
	}

	private boolean mFailed = false;
	
	private ChangeLog mChangeLog;
	private ChangeLogRelease mCurrentRelease = null;
	private String mCurrentReleaseItem = null;
	
	public boolean failed()
	{
		return mFailed;
	}
	
	public ChangeLog getChangeLog()
	{
		return mChangeLog;
	}

    public void startElement(String namespaceURI, String localName,
    		String qName, Attributes atts) throws SAXException {
    	
    	if ( localName.equals("changelog") ) {
    		mChangeLog = new ChangeLog();
    	} else if ( localName.equals("release") ) {
    		if ( mChangeLog != null ) {
                try {
                	String versionName = atts.getValue("versionName"); 
                	// A missing or non-numeric versionCode makes parseInt throw, so this release
                	// stays null and all its changes are skipped.
                	int versionCode = Integer.parseInt( atts.getValue("versionCode") );
                	String releaseDate = atts.getValue("releaseDate");
                	// autoShow stays true when the attribute is absent; a present value other than
                	// "true" (ignoring case) gives false.
                	boolean autoShow = true;
                	try {
                		int index = atts.getIndex("autoShow");
                		if ( index >= 0 ) {
                			autoShow = Boolean.parseBoolean( atts.getValue("autoShow") );
                		}
                	} catch ( Exception e ) {
                	}
                	
                	mCurrentRelease = new ChangeLogRelease( versionName, versionCode, releaseDate, autoShow );
                	
                } catch ( Exception e )
                {
                	mCurrentRelease = null;
                }
    		}
    	} else if ( localName.equals("change") ) {
    		if ( mChangeLog != null && mCurrentRelease != null ) {
    			mCurrentReleaseItem = "";
    		}
    	}
    }

    public void endElement(String uri, String localName, String name) {
    	if ( localName.equals("changelog") ) {
    	} else if ( localName.equals("release") ) {
    		if ( mChangeLog != null && mCurrentRelease != null ) {
    			mChangeLog.items.add( mCurrentRelease );
    			mCurrentRelease = null;
    		}
    	} else if ( localName.equals("change") ) {
    		if ( mChangeLog != null && mCurrentRelease != null && mCurrentReleaseItem != null ) {
    			// A change with no text is dropped. The buffer is cleared either way, so later
    			// characters outside a change are not appended.
    			if ( mCurrentReleaseItem.length() > 0 ) {
    				mCurrentRelease.changes.add( mCurrentReleaseItem );
    			}
    		}
    		mCurrentReleaseItem = null;
    	}
    }

    public void characters(char chars[], int start, int length) {
    	if ( chars != null && length > 0 ) {
    		if ( mChangeLog != null && mCurrentRelease != null && mCurrentReleaseItem != null ) {
    			// SAX may deliver one text node in several calls, so the pieces are joined here.
    			mCurrentReleaseItem += String.valueOf( chars, start, length );
    		}
    	}
    }
}
