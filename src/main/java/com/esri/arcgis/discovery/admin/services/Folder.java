/*
 * Wraps the name of a services folder, as ServiceManager lists them.
 */
package com.esri.arcgis.discovery.admin.services;

/**
 * A folder of services; the root folder's name is "".
 */
public class Folder {

  private final String name;

  public Folder(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
