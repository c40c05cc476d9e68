/*
 * Static helpers that the admin servlets share for guarding operations, building status JSON and
 * redirecting. JSON answers are not written here. They are stored in the JSON_RESPONSE attribute,
 * and AdminRequestFilter writes that after the servlet returns, while page answers are forwarded
 * at once. The helpers that read the AdminRequest need the one the filter stored on the request.
 */
package com.esri.arcgis.discovery.admin.rest.util;

import com.esri.arcgis.discovery.admin.SiteReadOnlyException;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResourceNotFoundException;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The steps that the servlets share: checks, answers and redirects.
 */
public final class AdminMacros {

  public static final String STATUS = "status";
  public static final String SUCCESS = "success";
  public static final String ERROR = "error";
  public static final String MESSAGES = "messages";

  private AdminMacros() {
  }

  public static void throwResourceNotFoundException(String resource) throws ResourceNotFoundException {
    // Always throws, and the exception carries HTTP 404.
    throw new ResourceNotFoundException("The resource " + resource + " was not found.");
  }

  public static void assertSiteReadOnly(boolean readOnly) throws SiteReadOnlyException {
    // Throws, with HTTP 403, only when readOnly is true; pass it SiteManager's isSiteReadOnly
    // before making a change.
    if (readOnly) {
      throw new SiteReadOnlyException("The site is read-only: it cannot be changed.");
    }
  }

  /**
   * @return true for a POST; any other request is forwarded to the page, and false is returned.
   */
  public static boolean postOnlyOperation(HttpServletRequest request, HttpServletResponse response,
      ServletContext context, String page, Object unused) throws Exception {
    // The method name is matched in any case. A GET, for instance, shows the page instead of
    // running the operation.
    if ("POST".equalsIgnoreCase(request.getMethod())) {
      return true;
    }
    context.getRequestDispatcher(page).forward(request, response);
    return false;
  }

  /**
   * When the request has messages, answers with them: as a JSON error object, or on the page.
   *
   * @return whether it answered.
   */
  public static boolean sendMessagesIfNotEmpty(HttpServletRequest request, HttpServletResponse response,
      ServletContext context, String page) throws Exception {
    AdminRequest adminRequest = (AdminRequest) request.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ);
    // With no messages it returns false and leaves the response untouched.
    if (!adminRequest.hasMessages()) {
      return false;
    }
    ResponseFormat format = adminRequest.getResponseFormat();
    // JSON and PJSON store an error object for the filter to write; HTML and FILE forward to the
    // page instead.
    if (format == ResponseFormat.JSON || format == ResponseFormat.PJSON) {
      request.setAttribute(RequestScopeAttributes.JSON_RESPONSE,
          createJSONErrorObject(adminRequest.getMessages().toArray(new String[0])));
    } else {
      context.getRequestDispatcher(page).forward(request, response);
    }
    return true;
  }

  public static void redirectToParent(HttpServletRequest request, HttpServletResponse response) throws IOException {
    response.sendRedirect(ancestorURL(request, 1));
  }

  public static void redirectToGrandParent(HttpServletRequest request, HttpServletResponse response)
      throws IOException {
    response.sendRedirect(ancestorURL(request, 2));
  }

  /**
   * Redirects from the operation that created a resource to the resource, beside the operation.
   */
  public static void redirectToCreatedResource(String id, HttpServletRequest request, HttpServletResponse response)
      throws IOException {
    // From .../types/create with id 42, this redirects to .../types/42.
    response.sendRedirect(ancestorURL(request, 1) + "/" + id);
  }

  public static void redirectToURL(String url, HttpServletRequest request, HttpServletResponse response)
      throws IOException {
    response.sendRedirect(url);
  }

  private static String ancestorURL(HttpServletRequest request, int levels) {
    // Uses getRequestURL, so the query string is never carried into the redirect.
    String url = request.getRequestURL().toString();
    for (int i = 0; i < levels; i++) {
      url = StringUtils.removeEnd(url, "/");
      url = url.substring(0, url.lastIndexOf('/'));
    }
    return url;
  }

  public static void setJSONResponseSuccess(Map<String, String> values, HttpServletRequest request) {
    request.setAttribute(RequestScopeAttributes.JSON_RESPONSE, createJSONSuccessObject(values));
  }

  public static void sendJSONResponseSuccess(JSONObject json, HttpServletRequest request) {
    // Adds status to the caller's own object and stores that same object for the filter.
    json.put(STATUS, SUCCESS);
    request.setAttribute(RequestScopeAttributes.JSON_RESPONSE, json);
  }

  public static JSONObject createJSONSuccessObject(Map<String, String> values) {
    JSONObject json = new JSONObject();
    json.put(STATUS, SUCCESS);
    if (values != null) {
      // Values are put after status, so a value keyed status replaces success.
      values.forEach(json::put);
    }
    return json;
  }

  /**
   * ["bad id"] gives {status: error, messages: ["bad id"]}; an empty array gives an empty messages
   * list.
   */
  public static JSONObject createJSONErrorObject(String[] messages) {
    JSONObject json = new JSONObject();
    json.put(STATUS, ERROR);
    JSONArray list = new JSONArray();
    for (String message : messages) {
      list.put(message);
    }
    json.put(MESSAGES, list);
    return json;
  }

  /**
   * escapeHtml4 turns < into &lt; and & into &amp;, among the other HTML 4 entities, and gives
   * null for a null text.
   */
  @SuppressWarnings("deprecation")
  public static String encodeHtml(String text) {
    return StringEscapeUtils.escapeHtml4(text);
  }
}
