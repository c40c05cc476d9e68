/*
 * A project subclass of org.json's JSONArray that adds only an empty constructor.
 */
package com.esri.arcgis.discovery.json;

/**
 * The project's JSON array: hands the work on to org.json.
 */
public class JSONArray extends org.json.JSONArray {

  public JSONArray() {
    super();
  }
}
