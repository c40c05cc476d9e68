/*
 * An immutable holder of the user name, privilege and admin categories that a token stands for,
 * read back through getters.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.json.JSONArray;

/**
 * Who a token stands for.
 */
public class TokenParams {

  private final String username;
  private final Privilege privilege;
  /**
   * Token always passes null here, so callers that read an issued token must expect no categories.
   */
  private final JSONArray adminCategories;

  public TokenParams(String username, Privilege privilege, JSONArray adminCategories) {
    this.username = username;
    this.privilege = privilege;
    this.adminCategories = adminCategories;
  }

  public String getUsername() {
    return username;
  }

  public Privilege getPrivilege() {
    return privilege;
  }

  public JSONArray getAdminCategories() {
    return adminCategories;
  }
}
