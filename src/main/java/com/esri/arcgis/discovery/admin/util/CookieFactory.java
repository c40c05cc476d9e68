/*
 * Makes cookies that page scripts cannot read, marked secure only when the caller asks for that.
 */
package com.esri.arcgis.discovery.admin.util;

import javax.servlet.http.Cookie;

public final class CookieFactory {

  private CookieFactory() {
  }

  public static Cookie createNewCookie(String name, String value, boolean secure) {
    Cookie cookie = new Cookie(name, value);
    cookie.setHttpOnly(true);
    cookie.setSecure(secure);
    return cookie;
  }
}
