/*
 * A project JSON object parsed from the settings text, so callers read it through the usual opt
 * getters.
 */
package com.esri.arcgis.discovery.admin.system;

import com.esri.arcgis.discovery.json.JSONObject;

/**
 * The site's system properties, as the settings give them.
 */
public class SystemProperties extends JSONObject {

  public SystemProperties(String json) {
    super(json);
  }
}
