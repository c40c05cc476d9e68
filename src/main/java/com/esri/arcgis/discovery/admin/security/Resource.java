/*
 * Holds a resource's URL below the site root and reads the root, given as null, empty or "/", as
 * null.
 */
package com.esri.arcgis.discovery.admin.security;

/**
 * A resource of the site that a permission is on, named by its URL below the root.
 */
public class Resource {

  private final String childURL;

  public Resource(String childURL) {
    this.childURL = childURL;
  }

  /**
   * @return the URL below the root, or null for the root itself.
   */
  public String getChildURLAsNullIfRoot() {
    // For example, "" and "/" both give null, while "/services" comes back unchanged.
    return childURL == null || childURL.isEmpty() || childURL.equals("/") ? null : childURL;
  }
}
