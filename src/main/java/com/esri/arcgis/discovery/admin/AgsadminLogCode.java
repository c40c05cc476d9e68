/*
 * Holds fixed login message texts as enum constants, each read back through message().
 */
package com.esri.arcgis.discovery.admin;

public enum AgsadminLogCode {
  WEB_ADAPTOR_AUTH_ONLY("This site only accepts logins through its web adaptor.");

  private final String message;

  AgsadminLogCode(String message) {
    this.message = message;
  }

  public String message() {
    return message;
  }
}
