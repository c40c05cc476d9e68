/*
 * Lists the GIS service types as enum constants, with no fields or methods of their own.
 */
package com.esri.arcgis.discovery;

/**
 * The types of GIS services that the admin code tells apart.
 */
public enum GISServiceTypes {
  /**
   * Currently the only constant.
   */
  RelationalCatalogServer
}
