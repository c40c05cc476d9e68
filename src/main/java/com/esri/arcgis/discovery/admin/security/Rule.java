/*
 * A two-valued permission rule whose toJSON writes a single isAllowed flag, true only for ALLOW.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.json.JSONObject;

/**
 * Whether a permission allows or denies.
 */
public enum Rule {
  ALLOW,
  DENY;

  public JSONObject toJSON() {
    JSONObject json = new JSONObject();
    json.put("isAllowed", this == ALLOW);
    return json;
  }
}
