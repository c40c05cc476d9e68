/*
 * Tests AdminRequest against mocked servlet requests and one shared SiteSecurityManager. That
 * manager is built from minimal settings holding only a super user, so its site key is empty and
 * its security settings take their defaults. The request helper fixes the context path, builds the
 * URI under it, and supplies the format parameter and cookies. The tests cover splitting the path
 * into tokens, choosing the response format, and finding the logged-in user from a token cookie.
 */
package com.esri.arcgis.discovery.admin.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.esri.arcgis.discovery.admin.security.SiteSecurityManager;
import com.esri.arcgis.discovery.admin.security.UnsupportedFormatException;

import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;
import org.junit.Test;

public class AdminRequestTest {

  /**
   * Static and shared, so tokens issued in one test stay in its map for the other tests.
   */
  public static final SiteSecurityManager SECURITY = new SiteSecurityManager(
      new JSONObject("{\"superUser\": {\"username\": \"siteadmin\", \"password\": \"secret\"}}"));

  public static HttpServletRequest request(String path, String format, Cookie... cookies) {
    HttpServletRequest request = mock(HttpServletRequest.class);
    when(request.getContextPath()).thenReturn("/admin");
    when(request.getRequestURI()).thenReturn("/admin" + path);
    when(request.getParameter(AdminRequest.FORMAT_PARAMETER)).thenReturn(format);
    // No cookies gives null, which is what getCookies returns for a request that sends none.
    when(request.getCookies()).thenReturn(cookies.length == 0 ? null : cookies);
    return request;
  }

  @Test
  public void tokensAreThePathBelowTheContext() {
    AdminRequest adminRequest = new AdminRequest(request("/data//relationalDatastoreTypes/", null), SECURITY);
    // The empty segments from the double slash and the trailing slash are dropped.
    assertEquals(List.of("data", "relationalDatastoreTypes"), adminRequest.getURITokens());
  }

  @Test
  public void formatIsHtmlWhenAbsentAndRefusedWhenUnknown() throws Exception {
    assertEquals(ResponseFormat.HTML, new AdminRequest(request("/", null), SECURITY).getResponseFormat());
    assertEquals(ResponseFormat.PJSON, new AdminRequest(request("/", "pjson"), SECURITY).getResponseFormat());
    AdminRequest unknown = new AdminRequest(request("/", "xml"), SECURITY);
    // The unknown format fails only when the format is read, not when the request is built.
    assertThrows(UnsupportedFormatException.class, unknown::getResponseFormat);
  }

  @Test
  public void userComesFromAnIssuedTokenCookie() throws Exception {
    // A null expiration gives the default 60 minutes, so the token is still valid for the rest of
    // the test.
    String token = SECURITY.generateToken("siteadmin", "secret", "", "", null).getTokenString();
    AdminRequest loggedIn = new AdminRequest(request("/", null, new Cookie(AdminRequest.TOKEN_COOKIE, token)), SECURITY);
    assertTrue(loggedIn.isLoggedInAdmin());
    assertEquals("siteadmin", loggedIn.getLoggedInUser());

    // A cookie value that the manager never issued must yield no user and no admin status.
    AdminRequest forged = new AdminRequest(request("/", null, new Cookie(AdminRequest.TOKEN_COOKIE, "forged")), SECURITY);
    assertFalse(forged.isLoggedInAdmin());
    assertEquals(null, forged.getLoggedInUser());
  }
}
