/*
 * Tests GISServiceWebHookManager, which keeps webhooks per service, addressed by folder, service
 * name and type. createWebhook refuses a hook whose name or URL the same service already has and
 * records why on the request. Bulk operations change or remove only the hooks of the service they
 * name.
 */
package com.esri.arcgis.discovery.admin.services.webhooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.util.Date;

import javax.servlet.ServletRequest;

import org.junit.Test;

public class GISServiceWebHookManagerTest {

  private final GISServiceWebHookManager manager = new GISServiceWebHookManager();
  private final ServletRequest request = mock(ServletRequest.class);

  private static GISServiceWebHook webhook(String id, String service, String name, String url) {
    // Every hook gets type FeatureServer and the root folder "", which the lookups use, and starts
    // inactive, as roads shows before it is activated.
    return new GISServiceWebHook(id, name, "", service, "FeatureServer", "Created", url, "", false, "POST",
        null, "json", new Date(), new Date(), "admin", "admin");
  }

  @Test
  public void createsAndRefusesANameOrUrlTheServiceHas() {
    GISServiceWebHook first = webhook("1", "Parcels", "onChange", "https://a.example/hook");
    assertTrue(manager.createWebhook(first, "first", request));
    assertSame(first, manager.getWebhook("1", "", "Parcels", "FeatureServer"));
    // Ids are looked up within one service, so id 1 under Roads finds nothing.
    assertNull(manager.getWebhook("1", "", "Roads", "FeatureServer"));

    // The name check ignores case, so "ONCHANGE" clashes with "onChange"; the reason is left on
    // the request as the REFUSAL_REASON attribute, DUPLICATE_NAME here and DUPLICATE_URL below.
    assertFalse(manager.createWebhook(webhook("2", "Parcels", "ONCHANGE", "https://b.example/hook"), "", request));
    verify(request).setAttribute(GISServiceWebHookManager.REFUSAL_REASON, GISServiceWebHookManager.DUPLICATE_NAME);
    assertFalse(manager.createWebhook(webhook("3", "Parcels", "other", "https://a.example/hook"), "", request));
    verify(request).setAttribute(GISServiceWebHookManager.REFUSAL_REASON, GISServiceWebHookManager.DUPLICATE_URL);

    // Another service may reuse the same name and URL, and Parcels still holds just its first
    // hook.
    assertTrue(manager.createWebhook(webhook("4", "Roads", "onChange", "https://a.example/hook"), "", request));
    assertEquals(1, manager.getWebhooksForService("", "Parcels", "FeatureServer").size());
  }

  @Test
  public void bulkOperationsTouchOneServiceOnly() {
    GISServiceWebHook parcels = webhook("1", "Parcels", "a", "https://a.example/hook");
    GISServiceWebHook roads = webhook("2", "Roads", "a", "https://a.example/hook");
    manager.createWebhook(parcels, "", request);
    manager.createWebhook(roads, "", request);

    // Activation sets active and records the caller in modifiedBy on each hook of that service
    // alone.
    manager.activateAllWebhooks("", "Parcels", "FeatureServer", "editor");
    assertTrue(parcels.active);
    assertEquals("editor", parcels.modifiedBy);
    assertFalse(roads.active);

    manager.activateAllWebhooks("", "Roads", "FeatureServer", "editor");
    manager.deactivateAllWebhooks("", "Parcels", "FeatureServer", "editor");
    assertFalse(parcels.active);
    assertTrue(roads.active);

    // Deleting all of Parcels' hooks leaves the Roads hook in place and findable by its id.
    manager.deleteAllWebhooks("", "Parcels", "FeatureServer");
    assertTrue(manager.getWebhooksForService("", "Parcels", "FeatureServer").isEmpty());
    assertSame(roads, manager.getWebhook("2", "", "Roads", "FeatureServer"));
  }
}
