/*
 * Static entry points that let request-serving code check for the site's settings file and read
 * its servicesDirectory settings through the SiteManager singleton. Failures while loading the
 * site are wrapped in AdminClientException.
 */
package com.esri.arcgis.discovery.admin.client;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.util.PathFinder;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads the site's settings for the code that serves requests.
 */
public final class AdminClient {

  private static final String SERVICES_DIRECTORY = "servicesDirectory";

  private AdminClient() {
  }

  /**
   * Checks only that settings.json exists as a regular file; it neither parses the file nor builds
   * the SiteManager.
   */
  public static boolean isSiteConfigured() {
    return new File(PathFinder.getSiteDir(), SiteManager.SETTINGS_FILE).isFile();
  }

  public static Map<String, Object> getServicesDirectoryProperties() throws AdminClientException {
    try {
      // An absent servicesDirectory key yields an empty map rather than an error.
      return SiteManager.getInstance().getSettings().optJSONObject(SERVICES_DIRECTORY, new JSONObject()).toMap();
    } catch (AdminException e) {
      throw new AdminClientException(e);
    }
  }
}
