/*
 * A TokenParams that also carries the issued token string and its expiry in epoch milliseconds,
 * and that never has admin categories.
 */
package com.esri.arcgis.discovery.admin.security;

/**
 * A token that the site issued.
 */
public class Token extends TokenParams {

  private final String tokenString;
  final long expires;

  Token(String tokenString, String username, Privilege privilege, long expires) {
    super(username, privilege, null);
    this.tokenString = tokenString;
    this.expires = expires;
  }

  public String getTokenString() {
    return tokenString;
  }
}
