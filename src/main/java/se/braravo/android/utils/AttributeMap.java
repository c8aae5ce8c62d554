package se.braravo.android.utils;

import java.util.HashMap;

/**
 * String attributes by name, read as typed values. The getters with a default return it when the
 * key is absent; a value that does not parse throws NumberFormatException.
 */
public class AttributeMap {
	private HashMap<String, String> mValues = new HashMap<String, String>();

	public void put(String key, String value) {
		mValues.put(key, value);
	}

	/**
	 * Returns null when the key is absent.
	 */
	public String get(String key) {
		return mValues.get(key);
	}

	public String getString(String key, String defaultValue) {
		String value = mValues.get(key);
		return value != null ? value : defaultValue;
	}

	public int getInteger(String key, int defaultValue) {
		String value = mValues.get(key);
		return value != null ? Integer.parseInt(value) : defaultValue;
	}

	public float getFloat(String key, float defaultValue) {
		String value = mValues.get(key);
		return value != null ? Float.parseFloat(value) : defaultValue;
	}

	/**
	 * Throws IllegalArgumentException when the key is absent.
	 */
	public float getFloat(String key) {
		String value = mValues.get(key);
		if (value == null) {
			throw new IllegalArgumentException("Missing attribute " + key);
		}
		return Float.parseFloat(value);
	}

	public double getDouble(String key, double defaultValue) {
		String value = mValues.get(key);
		return value != null ? Double.parseDouble(value) : defaultValue;
	}

	/**
	 * Only "true", in any case, reads as true.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		String value = mValues.get(key);
		return value != null ? Boolean.parseBoolean(value) : defaultValue;
	}
}
