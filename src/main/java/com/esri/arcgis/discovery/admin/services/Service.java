/*
 * Adds the service's capabilities string and its properties object to the name, type and provider
 * of ServiceCfg, reading all of them from one settings object.
 */
package com.esri.arcgis.discovery.admin.services;

import org.json.JSONObject;

/**
 * A service of the site, with its capabilities and properties.
 */
public class Service extends ServiceCfg {

  private final String capabilities;
  private final com.esri.arcgis.discovery.json.JSONObject properties;

  public Service(JSONObject settings) {
    super(settings);
    capabilities = settings.optString("capabilities");
    // The properties are parsed again from text into the project's JSON type, and an absent key
    // yields an empty object rather than null.
    properties = new com.esri.arcgis.discovery.json.JSONObject(
        settings.optJSONObject("properties", new JSONObject()).toString());
  }

  public String getCapabilities() {
    return capabilities;
  }

  public com.esri.arcgis.discovery.json.JSONObject getJsonProperties() {
    return properties;
  }
}
