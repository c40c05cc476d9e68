/*
 * Privileges in rising order. value() is the ordinal, so ACCESS is 0, PUBLISH is 1 and ADMINISTER
 * is 2.
 */
package com.esri.arcgis.discovery.admin.security;

public enum Privilege {
  ACCESS,
  PUBLISH,
  ADMINISTER;

  /**
   * @return the rank of the privilege: a higher one allows more.
   */
  public int value() {
    // Tied to declaration order, so reordering the constants changes every rank.
    return ordinal();
  }
}
