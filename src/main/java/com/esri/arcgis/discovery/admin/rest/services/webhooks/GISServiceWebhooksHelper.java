/*
 * Rules that the webhook servlets and pages apply: which formats and service types are allowed,
 * whether a name is valid, who may manage a service's webhooks, and how stored webhook JSON and
 * default schedules are shaped. The privilege check relies on the SERVICE and FOLDER_INFO
 * attributes that AdminRequestFilter sets while routing, and on the AdminRequest it stores.
 */
package com.esri.arcgis.discovery.admin.rest.services.webhooks;

import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebHook;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * The rules of the service webhook pages.
 */
public class GISServiceWebhooksHelper {

  /** The types of the services that call webhooks. */
  private static final List<String> WEBHOOK_SERVICE_TYPES = List.of("FeatureServer", "GPServer");

  /**
   * @return the formats that the webhook resources answer in.
   */
  public static ResponseFormat[] getResponseFormats() {
    return new ResponseFormat[] {ResponseFormat.HTML, ResponseFormat.JSON, ResponseFormat.PJSON};
  }

  /**
   * Makes the JSON of a webhook fit to answer with: its events, kept as one comma-separated string,
   * become a list.
   */
  public static JSONObject returnFixedWebhook(JSONObject webhook) {
    JSONArray events = new JSONArray();
    // Blank pieces are dropped and the rest are trimmed, so "a, ,b " becomes [a, b].
    for (String event : webhook.optString(GISServiceWebHook.EVENTS).split(",")) {
      if (!event.isBlank()) {
        events.put(event.trim());
      }
    }
    // Overwrites the key in the caller's object and returns that same object, not a copy.
    webhook.put(GISServiceWebHook.EVENTS, events);
    return webhook;
  }

  /**
   * @return whether the logged-in user administers the site and the request's service is one of its
   *     services.
   */
  public boolean hasAdminOrManageFSGPWebhookPrivilegesByService(HttpServletRequest request,
      ServiceManager serviceManager) {
    AdminRequest adminRequest = (AdminRequest) request.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ);
    Folder folder = (Folder) request.getAttribute(RequestScopeAttributes.FOLDER_INFO);
    Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
    // All of these must hold: the user has ADMINISTER, routing set both the folder and the
    // service, and the manager still finds the service under that folder, name and type.
    return adminRequest.isLoggedInAdmin() && folder != null && service != null
        && serviceManager.getService(folder.getName(), service.getName(), service.getType()) != null;
  }

  public boolean doFeatureServiceSupportWebhooks(String folder, String name, String type, String capabilities,
      HttpServletRequest request) {
    // Only the type decides; the folder, name, capabilities and request are not read.
    return WEBHOOK_SERVICE_TYPES.contains(type);
  }

  public boolean isWebhookNameValid(String name) {
    // The whole name must be word characters, spaces or hyphens: "my hook-1" passes, while
    // "hook.1" and an empty name fail. The name must not be null.
    return name.matches("[\\w -]+");
  }

  public String trimLoggedInUsername(String user) {
    // Null passes through unchanged; otherwise surrounding whitespace is cut.
    return user == null ? null : user.trim();
  }

  /**
   * @return the schedule of a webhook created without one: every minute.
   */
  public JSONObject scheduleInfo() {
    // Builds a new object on each call: {recurrenceInfo: {frequency: minute, interval: 1}}.
    JSONObject recurrence = new JSONObject();
    recurrence.put("frequency", "minute");
    recurrence.put("interval", 1);
    JSONObject schedule = new JSONObject();
    schedule.put("recurrenceInfo", recurrence);
    return schedule;
  }
}
