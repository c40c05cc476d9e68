/*
 * Removes whole tags first, then any stray angle brackets that are left.
 */
package com.esri.arcgis.discovery.util;

/**
 * Strips markup from the values of request parameters.
 */
public class HTMLInputFilter {

  public String filter(String input) {
    return input.replaceAll("<[^>]*>", "").replaceAll("[<>]", "");
  }
}
