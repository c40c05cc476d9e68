/*
 * Holds one webhook: its ID and name, the service it belongs to (by folder, name and type), its
 * target URL, events, method, schedule and format, plus who made and changed it and when. The
 * description, active flag and modification fields stay mutable, so GISServiceWebHookManager can
 * update them in place. toJSON writes every field under its public key.
 */
package com.esri.arcgis.discovery.admin.services.webhooks;

import com.esri.arcgis.discovery.json.JSONObject;

import java.util.Date;

/**
 * A webhook of a service: the URL that the service calls when the events happen.
 */
public class GISServiceWebHook {

  public static final String EVENTS = "events";

  /**
   * These fields are package-visible, so the manager can match and update webhooks without
   * getters.
   */
  final String id;
  final String name;
  final String folder;
  final String service;
  final String type;
  final String events;
  final String url;
  String description;
  boolean active;
  final String method;
  final JSONObject schedule;
  final String format;
  final Date created;
  Date modified;
  final String createdBy;
  String modifiedBy;

  public GISServiceWebHook() {
    // Every field is null or false, so this webhook has no ID and belongs to the service whose
    // folder, name and type are all null.
    this(null, null, null, null, null, null, null, null, false, null, null, null, null, null, null, null);
  }

  public GISServiceWebHook(String id, String name, String folder, String service, String type, String events,
      String url, String description, boolean active, String method, JSONObject schedule, String format,
      Date created, Date modified, String createdBy, String modifiedBy) {
    this.id = id;
    this.name = name;
    this.folder = folder;
    this.service = service;
    this.type = type;
    this.events = events;
    this.url = url;
    this.description = description;
    this.active = active;
    this.method = method;
    this.schedule = schedule;
    this.format = format;
    this.created = created;
    this.modified = modified;
    this.createdBy = createdBy;
    this.modifiedBy = modifiedBy;
  }

  public JSONObject toJSON() {
    JSONObject json = new JSONObject();
    json.put("id", id);
    json.put("name", name);
    json.put("folderName", folder);
    json.put("serviceName", service);
    json.put("serviceType", type);
    json.put(EVENTS, events);
    json.put("url", url);
    json.put("description", description);
    json.put("active", active);
    json.put("method", method);
    json.put("schedule", schedule);
    json.put("format", format);
    // Dates are written as epoch milliseconds, and a null date, like any null field, leaves its
    // key out of the JSON, because org.json's put removes a key that is given null.
    json.put("created", created == null ? null : created.getTime());
    json.put("modified", modified == null ? null : modified.getTime());
    json.put("createdBy", createdBy);
    json.put("modifiedBy", modifiedBy);
    return json;
  }
}
