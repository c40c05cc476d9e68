/*
 * Reads the site's security settings from a JSON object on each call and falls back to a default
 * when a key is absent.
 */
package com.esri.arcgis.discovery.admin.security;

import org.json.JSONObject;

/**
 * The security settings of the site.
 */
public class SecurityConfig {

  private final JSONObject json;

  public SecurityConfig(JSONObject json) {
    this.json = json;
  }

  public AuthenticationMode getAuthMode() {
    // An absent authMode gives SITE_AUTHENTICATION, while a value that names no constant makes
    // valueOf throw IllegalArgumentException.
    return AuthenticationMode.valueOf(json.optString("authMode", AuthenticationMode.SITE_AUTHENTICATION.name()));
  }

  public boolean isAllowDirectAccess() {
    return json.optBoolean("allowDirectAccess", true);
  }

  public boolean isAllowInternetCORS() {
    return json.optBoolean("allowInternetCORS", true);
  }

  public boolean isFederated() {
    return json.optBoolean("federated");
  }
}
