/*
 * Record whose toString joins the user, the privilege name and the expiry with colons, as in
 * u1:PUBLISH:1000.
 */
package com.esri.arcgis.discovery.admin.security;

/**
 * The value of the cookie that tells the browser the privilege of the logged-in user.
 */
public record PrivilegeCookie(String user, Privilege privilege, long expires) {

  @Override
  public String toString() {
    return user + ":" + privilege + ":" + expires;
  }
}
