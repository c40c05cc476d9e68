/*
 * Static access to the admin logger. Each call asks LoggerFactory for it anew, passing
 * PathFinder's default log, etc and stats folders.
 */
package com.esri.arcgis.discovery.admin.dataspace;

import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.util.PathFinder;

public final class Dataspace {

  private Dataspace() {
  }

  public static Logger logger() {
    return LoggerFactory.getAdminLogger(PathFinder.getDefaultLogHomeDir(), PathFinder.getEtcDir(false),
        PathFinder.getDefaultStatsDir());
  }
}
