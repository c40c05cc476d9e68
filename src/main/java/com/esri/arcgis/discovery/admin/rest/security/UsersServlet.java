/*
 * Static holder only. Its one method returns a new empty array on each call.
 */
package com.esri.arcgis.discovery.admin.rest.security;

public final class UsersServlet {

  private UsersServlet() {
  }

  /**
   * @return the control flags of the login pages; none are set.
   */
  public static String[] getControlFlags() {
    return new String[0];
  }
}
