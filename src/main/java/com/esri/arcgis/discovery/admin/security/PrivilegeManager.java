/*
 * Wraps the category list of a token and answers, by exact string match, whether it contains the
 * federated-server or login-admin category. A null list counts as empty.
 */
package com.esri.arcgis.discovery.admin.security;

import org.json.JSONArray;

/**
 * The administrative categories that a sign-in token grants.
 */
public class PrivilegeManager {

  public static final String FEDERATED_SERVER = "federatedServer";
  public static final String LOGIN_ADMIN = "loginAdmin";

  private final JSONArray categories;

  public PrivilegeManager(JSONArray categories) {
    this.categories = categories == null ? new JSONArray() : categories;
  }

  public boolean isFederatedServer() {
    // toList copies the array on each call, so every check walks the whole list anew.
    return categories.toList().contains(FEDERATED_SERVER);
  }

  public boolean isLoginAdmin() {
    return categories.toList().contains(LOGIN_ADMIN);
  }
}
