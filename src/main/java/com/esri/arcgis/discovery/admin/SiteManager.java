/*
 * Loads the site's settings file once into a lazily built singleton and builds from it the
 * managers for system properties, security, services, uploads, relational data store types and
 * webhooks. getInstance reads the site folder from PathFinder on the first call, and later calls
 * return the same object. A failed load leaves the instance null, so the next call tries again.
 * The settings JSON is read only once, so later edits to the file are not seen.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.admin.security.SiteSecurityManager;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.admin.services.ads.RelationalDatastoreTypeResourceManager;
import com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebHookManager;
import com.esri.arcgis.discovery.admin.system.SystemManager;
import com.esri.arcgis.discovery.admin.uploads.UploadsManager;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.util.PathFinder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONException;

/**
 * The one site: made from the settings file in the site folder. What changes at run time stays in memory.
 */
public class SiteManager {

  public static final String SETTINGS_FILE = "settings.json";

  /**
   * Stays null until the first successful getInstance; a constructor that throws never assigns it.
   */
  private static SiteManager instance;

  private final JSONObject settings;
  private final SystemManager systemManager;
  private final SiteSecurityManager securityManager;
  private final ServiceManager serviceManager;
  private final UploadsManager uploadsManager;
  private final RelationalDatastoreTypeResourceManager typeManager;
  private final GISServiceWebHookManager webHookManager = new GISServiceWebHookManager();

  private SiteManager(File siteDir) throws AdminException {
    File file = new File(siteDir, SETTINGS_FILE);
    try {
      // The file is decoded as UTF-8, and any IOException or JSONException from reading or parsing
      // becomes one AdminException that names the file.
      settings = new JSONObject(Files.readString(file.toPath()));
      // A missing systemProperties key falls back to an empty object, so SystemManager always gets
      // an object.
      systemManager = new SystemManager(settings.optJSONObject("systemProperties", new org.json.JSONObject()));
      securityManager = new SiteSecurityManager(settings);
      serviceManager = new ServiceManager(settings.optJSONArray("services"));
    } catch (IOException | JSONException e) {
      throw new AdminException("Cannot read the site settings " + file + ": " + e.getMessage());
    }
    // Built after the try and outside its error mapping, and it must exist before the type
    // manager, which takes it.
    uploadsManager = new UploadsManager(new File(siteDir, "uploads"));
    typeManager = new RelationalDatastoreTypeResourceManager(uploadsManager);
  }

  /**
   * synchronized, so concurrent first calls build only one instance and read the file only once.
   */
  public static synchronized SiteManager getInstance() throws AdminException {
    if (instance == null) {
      instance = new SiteManager(new File(PathFinder.getSiteDir()));
    }
    return instance;
  }

  public JSONObject getSettings() {
    return settings;
  }

  public SystemManager getSystemManager() {
    return systemManager;
  }

  public SiteSecurityManager getSecurityManager() {
    return securityManager;
  }

  public ServiceManager getServiceManager() {
    return serviceManager;
  }

  public RelationalDatastoreTypeResourceManager getRelationalDatastoreTypeManager() {
    return typeManager;
  }

  public UploadsManager getUploadsManager() {
    return uploadsManager;
  }

  public GISServiceWebHookManager getGISServiceWebHookManager() {
    return webHookManager;
  }

  /**
   * An absent readOnly key reads as false, so a site is writable unless the settings say
   * otherwise.
   */
  public boolean isSiteReadOnly() {
    return settings.optBoolean("readOnly");
  }
}
