/*
 * Fixed outcomes of unregistering a data item. Each pairs a status string with a message, and
 * toJson puts the two into a new JSON object.
 */
package com.esri.arcgis.discovery.admin.dataspace;

import com.esri.arcgis.discovery.json.JSONObject;

public enum DataItemUnregisterResult {
  SUCCESS("success", "The item was unregistered."),
  DOES_NOT_EXIST("error", "The item does not exist.");

  private final String status;
  private final String message;

  DataItemUnregisterResult(String status, String message) {
    this.status = status;
    this.message = message;
  }

  /**
   * Builds a fresh object on every call, so callers may add keys without affecting later calls.
   */
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    json.put("status", status);
    json.put("message", message);
    return json;
  }

  public String getMessage() {
    return message;
  }
}
