/*
 * Checks a request origin against a list of allowed domains, each trimmed and compared ignoring
 * case.
 */
package com.esri.arcgis.discovery.util;

public final class RequestUtil {

  private RequestUtil() {
  }

  /**
   * @param domains the origins that may call the site; no list allows every origin.
   * @return whether the origin matches one of the domains.
   */
  public static boolean isOriginAllowed(String[] domains, String origin) {
    // A null or empty list allows any origin, a null origin included.
    if (domains == null || domains.length == 0) {
      return true;
    }
    for (String domain : domains) {
      if (domain.trim().equalsIgnoreCase(origin)) {
        return true;
      }
    }
    return false;
  }
}
