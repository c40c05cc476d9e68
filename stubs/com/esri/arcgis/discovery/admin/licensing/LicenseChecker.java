/*
 * Stand-in for the licence server that tells which features the site's edition holds. No licence
 * server can be reached here, so this stand-in refuses every feature.
 */
package com.esri.arcgis.discovery.admin.licensing;

public final class LicenseChecker {

  private LicenseChecker() {
  }

  public static boolean isLicensed(String feature) {
    return false;
  }
}
