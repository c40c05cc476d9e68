/*
 * Reads the super user's name and password and the optional site key from the settings, and checks
 * a pair of credentials against them.
 */
package com.esri.arcgis.discovery.admin.store;

import org.json.JSONObject;

/**
 * The site's own credentials: the super user and the site key.
 */
public class ConfigStore {

  private final String superUserName;
  private final String superUserPassword;
  private final String siteKey;

  public ConfigStore(JSONObject settings) {
    // superUser, username and password are required, so a missing one makes the constructor throw
    // JSONException, while an absent site key reads as empty.
    JSONObject superUser = settings.getJSONObject("superUser");
    superUserName = superUser.getString("username");
    superUserPassword = superUser.getString("password");
    siteKey = settings.optString("siteKey");
  }

  public String getSuperUserName() {
    return superUserName;
  }

  public String getSiteKey() {
    return siteKey;
  }

  /**
   * @return true unless the user and password are the super user's, or both are the site key.
   */
  public boolean isNotSuperUserOrSiteKey(String user, String password) {
    // The user name matches regardless of case and the password matches exactly; a null user or
    // password never matches.
    boolean superUser = superUserName.equalsIgnoreCase(user) && superUserPassword.equals(password);
    // The site key must be both the user and the password: with site key K, only user K with
    // password K passes.
    boolean site = !siteKey.isEmpty() && siteKey.equals(user) && siteKey.equals(password);
    return !superUser && !site;
  }
}
