/*
 * Wraps the site's system properties, copied into the project's JSON type by parsing their text
 * again, and reads the allowLegacyContentType flag from them, which is false when absent.
 */
package com.esri.arcgis.discovery.admin.system;

import org.json.JSONObject;

public class SystemManager {

  private static final String ALLOW_LEGACY_CONTENT_TYPE = "allowLegacyContentType";

  private final SystemProperties properties;

  public SystemManager(JSONObject properties) {
    this.properties = new SystemProperties(properties.toString());
  }

  public SystemProperties getProperties() {
    return properties;
  }

  public boolean allowLegacyContentType() {
    return properties.optBoolean(ALLOW_LEGACY_CONTENT_TYPE);
  }
}
