/*
 * Takes the site folder from a system property, with the relative path site as the default, and
 * builds the logs, etc and stats paths beneath it. Only getEtcDir can create its folder; the other
 * methods just return paths.
 */
package com.esri.arcgis.discovery.util;

import java.io.File;

/**
 * Finds the site folder and the folders under it.
 */
public final class PathFinder {

  /** The system property that names the site folder. */
  public static final String SITE_DIR_PROPERTY = "admin.site.dir";

  private PathFinder() {
  }

  public static String getSiteDir() {
    return System.getProperty(SITE_DIR_PROPERTY, "site");
  }

  public static String getDefaultLogHomeDir() {
    return new File(getSiteDir(), "logs").getPath();
  }

  public static String getEtcDir(boolean create) {
    File dir = new File(getSiteDir(), "etc");
    if (create) {
      dir.mkdirs();
    }
    return dir.getPath();
  }

  public static String getDefaultStatsDir() {
    return new File(getSiteDir(), "stats").getPath();
  }
}
