/*
 * Keeps the webhooks in an insertion-ordered map keyed by webhook ID and matches them to a service
 * by exact folder, service name and type. Creation refuses a webhook whose name or URL, ignoring
 * case, is already used by another webhook of the same service, and records the reason on the
 * request. Bulk operations activate, deactivate or delete every webhook of one service. All the
 * public methods lock the manager, so the private helpers always run inside that lock.
 */
package com.esri.arcgis.discovery.admin.services.webhooks;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.ServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * The webhooks of the site's services, kept in memory.
 */
public class GISServiceWebHookManager {

  /** The request attribute that tells why a webhook was not created. */
  public static final String REFUSAL_REASON = "webhookRefusalReason";
  /**
   * These are the values stored under REFUSAL_REASON.
   */
  public static final String DUPLICATE_NAME = "duplicateName";
  public static final String DUPLICATE_URL = "duplicateUrl";

  private final Map<String, GISServiceWebHook> webhooks = new LinkedHashMap<String, GISServiceWebHook>();

  public synchronized GISServiceWebHook getWebhook(String id, String folder, String service, String type) {
    GISServiceWebHook webhook = webhooks.get(id);
    // A webhook found by its ID but belonging to another service counts as absent.
    return webhook != null && isOf(webhook, folder, service, type) ? webhook : null;
  }

  public synchronized Set<GISServiceWebHook> getWebhooksForService(String folder, String service, String type) {
    // The set is new on each call, but it holds the live webhook objects, not copies.
    Set<GISServiceWebHook> found = new LinkedHashSet<GISServiceWebHook>();
    for (GISServiceWebHook webhook : webhooks.values()) {
      if (isOf(webhook, folder, service, type)) {
        found.add(webhook);
      }
    }
    return found;
  }

  /**
   * @return false, with the reason set on the request, when the service already has a webhook of that
   *     name or URL.
   */
  public synchronized boolean createWebhook(GISServiceWebHook webhook, String description, ServletRequest request) {
    for (GISServiceWebHook other : getWebhooksForService(webhook.folder, webhook.service, webhook.type)) {
      // The name is checked before the URL, so a webhook that clashes on both is reported as
      // duplicateName; StringUtils.equalsIgnoreCase treats two nulls as equal.
      String reason = StringUtils.equalsIgnoreCase(other.name, webhook.name) ? DUPLICATE_NAME
          : StringUtils.equalsIgnoreCase(other.url, webhook.url) ? DUPLICATE_URL : null;
      if (reason != null) {
        request.setAttribute(REFUSAL_REASON, reason);
        return false;
      }
    }
    webhook.description = description;
    // put replaces any webhook already stored under that ID.
    webhooks.put(webhook.id, webhook);
    return true;
  }

  public synchronized void activateAllWebhooks(String folder, String service, String type, String user) {
    setActive(folder, service, type, user, true);
  }

  public synchronized void deactivateAllWebhooks(String folder, String service, String type, String user) {
    setActive(folder, service, type, user, false);
  }

  public synchronized void deleteAllWebhooks(String folder, String service, String type) {
    // Removing through the values view deletes the matching entries from the map itself.
    webhooks.values().removeIf(webhook -> isOf(webhook, folder, service, type));
  }

  private void setActive(String folder, String service, String type, String user, boolean active) {
    for (GISServiceWebHook webhook : getWebhooksForService(folder, service, type)) {
      webhook.active = active;
      // Every affected webhook gets the same user but its own timestamp, since a new Date is made
      // for each one.
      webhook.modified = new Date();
      webhook.modifiedBy = user;
    }
  }

  private static boolean isOf(GISServiceWebHook webhook, String folder, String service, String type) {
    // Objects.equals lets a null folder, service or type match a webhook whose field is also null.
    return Objects.equals(webhook.folder, folder) && Objects.equals(webhook.service, service)
        && Objects.equals(webhook.type, type);
  }
}
