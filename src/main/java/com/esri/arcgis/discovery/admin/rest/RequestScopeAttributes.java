/*
 * Fixed string keys for request attributes, each equal to its own field name. Through them
 * AdminRequestFilter passes the AdminRequest, the routed service and folder, and the JSON answer
 * to the servlets and back.
 */
package com.esri.arcgis.discovery.admin.rest;

/**
 * The names of the request attributes that the filters, servlets and pages share.
 */
public final class RequestScopeAttributes {

  /**
   * Holds the AdminRequest that AdminRequestFilter sets before forwarding; code that casts this
   * attribute expects it to be present.
   */
  public static final String ADMIN_REQUEST_OBJ = "ADMIN_REQUEST_OBJ";
  public static final String MACHINE = "MACHINE";
  public static final String WEBHOOK = "WEBHOOK";
  public static final String METRIC = "METRIC";
  public static final String CLUSTER = "CLUSTER";
  /**
   * Holds the Service that routing found for a webhooks path.
   */
  public static final String SERVICE = "SERVICE";
  /**
   * Holds the Folder that matched the routed folder name, when one did.
   */
  public static final String FOLDER_INFO = "FOLDER_INFO";
  /**
   * Holds the JSONObject that a servlet leaves for AdminRequestFilter to write after the forward
   * returns.
   */
  public static final String JSON_RESPONSE = "JSON_RESPONSE";
  public static final String ROOT_ITEMS = "ROOT_ITEMS";
  public static final String PRIVILEGE = "PRIVILEGE";
  public static final String LIST_OF_SITE_RESOURCES = "LIST_OF_SITE_RESOURCES";
  public static final String ARRAY_OF_ITEMS = "ARRAY_OF_ITEMS";
  public static final String RDT_ITEM = "RDT_ITEM";
  public static final String RDT_DEPENDENT_SERVICES = "RDT_DEPENDENT_SERVICES";
  public static final String DATA_STORE_ITEM = "DATA_STORE_ITEM";
  public static final String GIS_SERVICE_WEBHOOK = "GIS_SERVICE_WEBHOOK";
  public static final String GIS_SERVICE_WEBHOOKS = "GIS_SERVICE_WEBHOOKS";
  public static final String EXCEPTION = "EXCEPTION";
  public static final String ERROR_CODE = "ERROR_CODE";
  public static final String REDIRECT = "REDIRECT";

  private RequestScopeAttributes() {
  }
}
