/*
 * Subclasses fill themselves from a JSONObject; the String overload parses the text first and
 * throws if it is not a JSON object.
 */
package com.belneria.hierarchy.http;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class ResponseModel implements Serializable, Cloneable {
	public abstract void parseJson(JSONObject json);

	public void parseJson(String text) throws Exception {
		JSONObject jsonObject = new JSONObject(text);
		parseJson(jsonObject);
	}
}
