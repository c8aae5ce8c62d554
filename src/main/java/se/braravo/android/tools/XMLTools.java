package se.braravo.android.tools;

import org.xml.sax.Attributes;

import se.braravo.android.utils.AttributeMap;

public class XMLTools {
    /**
     * Keys are the local names, or the qualified names where a parser leaves the local name
     * empty.
     */
    public static AttributeMap createAttributeMap(Attributes attributes) {
        AttributeMap map = new AttributeMap();
        for (int i = 0; i < attributes.getLength(); i++) {
            String key = attributes.getLocalName(i);
            if (key == null || key.length() == 0) {
                key = attributes.getQName(i);
            }
            map.put(key, attributes.getValue(i));
        }
        return map;
    }
}
