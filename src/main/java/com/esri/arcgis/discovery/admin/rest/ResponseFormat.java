/*
 * Defines four fixed response formats as constants of one enum.
 */
package com.esri.arcgis.discovery.admin.rest;

public enum ResponseFormat {
  HTML,
  JSON,
  PJSON,
  FILE
}
