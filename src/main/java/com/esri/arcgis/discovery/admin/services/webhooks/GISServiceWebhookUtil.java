/*
 * Answers two separate questions about service webhooks: whether the site's system properties
 * switch them on, and whether the licence covers the serviceWebhooks feature.
 */
package com.esri.arcgis.discovery.admin.services.webhooks;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.licensing.LicenseChecker;

public final class GISServiceWebhookUtil {

  /** The site system property that turns service webhooks on. */
  public static final String WEBHOOKS_ENABLED = "webhooksEnabled";
  private static final String WEBHOOKS_FEATURE = "serviceWebhooks";

  private GISServiceWebhookUtil() {
  }

  public static boolean isWebhookEnabled() throws AdminException {
    // An absent property gives false, so webhooks stay off unless the property is set.
    return SiteManager.getInstance().getSystemManager().getProperties().optBoolean(WEBHOOKS_ENABLED);
  }

  /**
   * @return whether the site's edition allows webhooks, as the licence says.
   */
  public static boolean isWebhooksAllowed() {
    return LicenseChecker.isLicensed(WEBHOOKS_FEATURE);
  }
}
