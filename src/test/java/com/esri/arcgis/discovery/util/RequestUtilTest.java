/*
 * Tests RequestUtil.isOriginAllowed: a null or empty domain list allows every origin, and
 * otherwise the origin must match an entry.
 */
package com.esri.arcgis.discovery.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RequestUtilTest {

  @Test
  public void noListAllowsEveryOriginAndAListOnlyItsOwn() {
    assertTrue(RequestUtil.isOriginAllowed(null, "https://any.example"));
    assertTrue(RequestUtil.isOriginAllowed(new String[0], "https://any.example"));
    // The leading space and the upper-case "APPS" still match, so entries are trimmed and compared
    // without regard to case.
    String[] domains = {"https://maps.example", " https://apps.example"};
    assertTrue(RequestUtil.isOriginAllowed(domains, "https://APPS.example"));
    assertFalse(RequestUtil.isOriginAllowed(domains, "https://evil.example"));
  }
}
