/*
 * Parses smoke type definitions from an XML stream with a SAX handler. A types element starts a
 * new list, and each later type element adds one SmokeType built from its attributes: an image
 * matrix fetched from the graphics manager by name, a step time and optional center offsets.
 * loadFromXMLStream returns the list, or null for a null stream, a parse exception or a document
 * with no types element.
 */
package se.braravo.android.game2d.smokes;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.braravo.android.game2d.GraphicsManager;
import se.braravo.android.tools.XMLTools;
import se.braravo.android.utils.AttributeMap;

public class SmokeTypeLoader extends DefaultHandler{
	
	private ArrayList<SmokeType> 	mList;
	private boolean 				mFailed = false;
	private GraphicsManager			mGraphicsManager;
	
	public static ArrayList<SmokeType> loadFromXMLStream(InputStream xmlStream, 
														 GraphicsManager graphicsManager){
		
		if(xmlStream != null){
			
			SmokeTypeLoader parser = new SmokeTypeLoader(graphicsManager);

			// A parse exception makes failed() true and the result null. It is also null if no
			// types element was reached.
			try{
				Xml.parse(xmlStream, Xml.Encoding.UTF_8, parser);	
			}catch(Exception e){
				parser.mFailed = true;
			}
			
			if(!parser.failed()){
				return parser.getList();
			}		
		}
		
		return null;
	}
	
	public SmokeTypeLoader(GraphicsManager graphicsManager){
	
		mGraphicsManager = graphicsManager;
	}
	
	public boolean failed(){
		return mFailed;
	}
	
	public ArrayList<SmokeType> getList(){
		return mList;
	}
	
	@Override
	public void endElement(String uri, String localName, 
						   String name){
		
	}
	
	@Override
	public void startElement(final String uri, 
	 	   					 final String localName,
	 	   					 String qName, 
	 	   					 final Attributes attributes) throws SAXException
	 	{
		
		if(localName.equals("type")){
			
	   		// type elements seen before any types element are dropped. A null from createSmokeType
	   		// is still added, so the list can hold nulls.
	   		if(mList != null){
	   			mList.add(createSmokeType(XMLTools.createAttributeMap(attributes)));
	   		}  		
	   	}else if(localName.equals("types")){
	   		// A second types element replaces the list built so far.
	   		mList = new ArrayList<SmokeType>();
	   	}
	}
	
	public SmokeType createSmokeType(AttributeMap map){
		 		
 		String name = map.get("name");
 		
 		if(name != null && name.length() > 0){
 	
 			SmokeType result = new SmokeType(name);
 			
 			try{
	
				String 	imageMatrixName = map.getString("imageMatrix", "x_missing_resource");
				
				result.mAnimation = mGraphicsManager.getAnimatedResource(imageMatrixName);
				
				// 0.025 is passed as the default step time.
				result.mStepTime = map.getDouble("stepTime", 0.025);
				
				try{
					result.mCenterOffsetX = map.getFloat("centerOffsetX");
					result.mCenterOffsetY = map.getFloat("centerOffsetY");
				}catch(Exception e){
					result.mCenterOffsetX = 0.0f;
					result.mCenterOffsetY = 0.0f;
				}
				 			
 			}catch(Exception e){
 				// Any other failure, such as from the resource lookup or the step time, drops the
 				// whole type.
 				return null;
 			}
 			
 			return result;
 			
 		}
 		
 		return null;
 	}
	
}
