/*
 * Wraps a private HashMap of string keys to string values and reads entries back as typed values.
 * Callers fill it through put or the copying constructor. Every typed getter goes through
 * getString and parses the text only when a value is present, returning null otherwise.
 */
package com.mk.sdk.models.biz;

import java.util.HashMap;
import java.util.Map;

public class XSSDKParams {
    private Map<String, String> configs;

	public XSSDKParams() {
		configs = new HashMap<String, String>();
	}

	/**
	 * Copies each entry through put, so later changes to the passed map are not seen here; a null
	 * map leaves it empty.
	 */
	public XSSDKParams(Map<String, String> configs) {
		this();
        if (configs != null)
            for (String key : configs.keySet())
                put(key, configs.get(key));
	}

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	public Boolean getBoolean(String key) {
		String value = getString(key);
		// Boolean.parseBoolean never throws: only "true", in any letter case, gives true, and any
		// other text gives false.
		return (value == null)? null: Boolean.parseBoolean(value);
	}

	/**
	 * The numeric getters let NumberFormatException escape on bad text, for example "12a"
	 * anywhere, or "300" here because it is outside the byte range.
	 */
	public Byte getByte(String key) {
		String value = getString(key);
		return (value == null)? null: Byte.parseByte(value);
	}

	public Double getDouble(String key) {
		String value = getString(key);
		return (value == null)? null: Double.parseDouble(value);
	}

	public Float getFloat(String key) {
		String value = getString(key);
		return (value == null)? null: Float.parseFloat(value);
	}

	public Integer getInt(String key) {
		String value = getString(key);
		return (value == null)? null: Integer.parseInt(value);
	}

	public Long getLong(String key) {
		String value = getString(key);
		return (value == null)? null: Long.parseLong(value);
	}

	public Short getShort(String key) {
		String value = getString(key);
		return (value == null)? null: Short.parseShort(value);
	}

	public String getString(String key) {
		// A missing key and a key mapped to null both yield null.
		return (configs.containsKey(key))? configs.get(key): null;
	}

	public void put(String key, String value) {
        configs.put(key, value);
	}

	@Override
	public String toString() {
        StringBuilder sb=new StringBuilder();
        // Entries come out in HashMap iteration order, not insertion order, one key=value per
        // line.
        for (String key : configs.keySet()) {
            sb.append(key).append("=").append(configs.get(key)).append("\n");
		}

		return sb.toString();
	}
}
