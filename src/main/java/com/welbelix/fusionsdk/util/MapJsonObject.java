/*
 * Adds only a no-argument constructor to JSONObject, so each new instance starts as an empty JSON
 * object.
 */
package com.welbelix.fusionsdk.util;

import org.json.JSONObject;

/**
 * 由map数据构造的json对象，见 MkUtil.getJsonObject4Map
 */
public class MapJsonObject extends JSONObject {
    public MapJsonObject() {
        super();
    }
}
