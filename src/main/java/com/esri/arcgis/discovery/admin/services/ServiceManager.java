/*
 * Groups the services from the settings array into a map sorted by folder name, then answers
 * folder listings and lookups by folder, name and type from that map. The root folder is always
 * present, even when there are no services.
 */
package com.esri.arcgis.discovery.admin.services;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;

/**
 * The services listed in the site settings, by folder.
 */
public class ServiceManager {

  private final Map<String, List<Service>> folders = new TreeMap<String, List<Service>>();

  public ServiceManager(JSONArray services) {
    // Put in first so that the root folder is listed even when no service names it.
    folders.put("", new ArrayList<Service>());
    for (int i = 0; services != null && i < services.length(); i++) {
      // A service with no folder key goes to the root folder, because optString yields an empty
      // string.
      String folder = services.getJSONObject(i).optString("folder");
      folders.computeIfAbsent(folder, f -> new ArrayList<Service>()).add(new Service(services.getJSONObject(i)));
    }
  }

  public Folder[] getAllFolders() {
    return folders.keySet().stream().map(Folder::new).toArray(Folder[]::new);
  }

  public ServiceCfg[] getAllServiceCfgs(String folder) {
    // An unknown folder yields an empty array, never null.
    return folders.getOrDefault(folder, List.of()).toArray(new ServiceCfg[0]);
  }

  /**
   * @return the service, or null when the folder holds no service of that name and type.
   */
  public Service getService(String folder, String name, String type) {
    // The first match wins, and both name and type must match exactly, so later duplicates are
    // never returned.
    for (Service service : folders.getOrDefault(folder, List.of())) {
      if (service.getName().equals(name) && service.getType().equals(type)) {
        return service;
      }
    }
    return null;
  }
}
