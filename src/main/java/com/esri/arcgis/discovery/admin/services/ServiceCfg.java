/*
 * Reads a service's name, type and provider from its settings JSON when it is constructed.
 */
package com.esri.arcgis.discovery.admin.services;

import org.json.JSONObject;

/**
 * The configuration of a service, as the site settings list it.
 */
public class ServiceCfg {

  private final String name;
  private final String type;
  private final String provider;

  public ServiceCfg(JSONObject settings) {
    // The name and type are required, since getString throws JSONException when either is missing,
    // whereas an absent provider reads as an empty string.
    name = settings.getString("name");
    type = settings.getString("type");
    provider = settings.optString("provider");
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public String getProvider() {
    return provider;
  }
}
