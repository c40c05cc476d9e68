/*
 * Wraps one servlet request for the admin filters and servlets. The constructor splits the path
 * below the context into non-empty tokens, which routing later removes from the front. It also
 * resolves the user once, from the token cookie, through the security manager. The f parameter
 * picks the response format when asked, and the messages gathered while handling the request
 * decide whether an error answer is sent.
 */
package com.esri.arcgis.discovery.admin.rest;

import com.esri.arcgis.discovery.admin.security.Privilege;
import com.esri.arcgis.discovery.admin.security.SiteSecurityManager;
import com.esri.arcgis.discovery.admin.security.Token;
import com.esri.arcgis.discovery.admin.security.UnsupportedFormatException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * One request to the admin service: the tokens of its path, its format, its messages and its user.
 */
public class AdminRequest {

  public static final String FORMAT_PARAMETER = "f";
  public static final String TOKEN_COOKIE = "adminToken";
  public static final String PRIVILEGE_COOKIE = "adminPrivilege";
  // set by the proxy (the web adaptor) that passes a request on
  private static final String WEB_ADAPTOR_HEADER = "X-Forwarded-Host";

  private final HttpServletRequest request;
  private final List<String> uriTokens = new ArrayList<String>();
  private final List<String> messages = new ArrayList<String>();
  private final Token token;

  public AdminRequest(HttpServletRequest request, SiteSecurityManager securityManager) {
    this.request = request;
    // Empty pieces from leading, trailing or doubled slashes are dropped: /ctx/services//a/ under
    // context /ctx gives [services, a].
    for (String uriToken : request.getRequestURI().substring(request.getContextPath().length()).split("/")) {
      if (!uriToken.isEmpty()) {
        uriTokens.add(uriToken);
      }
    }
    Cookie tokenCookie = getTokenCookie();
    // Without the token cookie the token stays null, and the request reads as not logged in.
    token = tokenCookie == null ? null : securityManager.getToken(tokenCookie.getValue());
  }

  /**
   * @return the tokens of the path below the context that no one has consumed yet.
   */
  public List<String> getURITokens() {
    // Returns the live list, so routing can clear consumed tokens in place for the servlet to see.
    return uriTokens;
  }

  public ResponseFormat getResponseFormat() throws UnsupportedFormatException {
    String format = request.getParameter(FORMAT_PARAMETER);
    // A missing or blank f parameter means HTML.
    if (format == null || format.isBlank()) {
      return ResponseFormat.HTML;
    }
    try {
      // Case and surrounding spaces are ignored, so " pjson " selects PJSON; anything that is not
      // a constant name becomes UnsupportedFormatException.
      return ResponseFormat.valueOf(format.trim().toUpperCase());
    } catch (IllegalArgumentException e) {
      throw new UnsupportedFormatException("The format " + format + " is not supported.");
    }
  }

  public void addMessage(String message) {
    messages.add(message);
  }

  public boolean hasMessages() {
    return !messages.isEmpty();
  }

  public List<String> getMessages() {
    return messages;
  }

  public boolean isLoggedInAdmin() {
    // Only ADMINISTER counts; a user with PUBLISH or ACCESS is logged in but not an admin.
    return token != null && token.getPrivilege() == Privilege.ADMINISTER;
  }

  public String getLoggedInUser() {
    return token == null ? null : token.getUsername();
  }

  public Cookie getTokenCookie() {
    return getCookie(TOKEN_COOKIE);
  }

  public Cookie getPrivilegeCookie() {
    return getCookie(PRIVILEGE_COOKIE);
  }

  private Cookie getCookie(String name) {
    // getCookies gives null when the request has no cookies. Otherwise the first cookie with
    // exactly this name wins.
    if (request.getCookies() != null) {
      for (Cookie cookie : request.getCookies()) {
        if (cookie.getName().equals(name)) {
          return cookie;
        }
      }
    }
    return null;
  }

  public String getFQBaseURL() {
    return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
        + request.getContextPath();
  }

  public String getFQRequestURL() {
    String query = request.getQueryString();
    // The query string is appended after ?, and only when there is one.
    return request.getRequestURL() + (query == null ? "" : "?" + query);
  }

  public boolean isWebAdaptorRequest() {
    // Only the presence of the header counts, not its value.
    return request.getHeader(WEB_ADAPTOR_HEADER) != null;
  }
}
