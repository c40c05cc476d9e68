/*
 * Names the two sources that a login may come from; the constants carry no data.
 */
package com.esri.arcgis.discovery.admin.security;

public enum AuthenticationMode {
  /** Users log in with the site's own user store. */
  SITE_AUTHENTICATION,
  /** Users log in through the web adaptor in front of the site. */
  WEB_ADAPTOR_AUTHENTICATION
}
