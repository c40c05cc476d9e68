/*
 * A project subclass of org.json's JSONObject with an empty constructor and one that parses JSON
 * text.
 */
package com.esri.arcgis.discovery.json;

/**
 * The project's JSON object: hands the work on to org.json.
 */
public class JSONObject extends org.json.JSONObject {

  public JSONObject() {
    super();
  }

  public JSONObject(String source) {
    super(source);
  }
}
