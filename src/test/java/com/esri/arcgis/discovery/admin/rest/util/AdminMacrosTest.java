/*
 * Tests two AdminMacros helpers that a servlet calls before doing its work. postOnlyOperation lets
 * a POST proceed and otherwise forwards to the given form page. sendMessagesIfNotEmpty stops the
 * request when the AdminRequest has collected messages. It answers with a JSON error for json
 * format or with the form page otherwise. Both read the page from the ServletContext by path, so
 * the mocked context maps "/form" to one dispatcher that every check observes.
 */
package com.esri.arcgis.discovery.admin.rest.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.AdminRequestTest;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.json.JSONObject;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class AdminMacrosTest {

  private final ServletContext context = mock(ServletContext.class);
  private final RequestDispatcher page = mock(RequestDispatcher.class);
  private final HttpServletResponse response = mock(HttpServletResponse.class);

  public AdminMacrosTest() {
    when(context.getRequestDispatcher("/form")).thenReturn(page);
  }

  @Test
  public void onlyAPostRunsTheOperation() throws Exception {
    HttpServletRequest post = mock(HttpServletRequest.class);
    when(post.getMethod()).thenReturn("POST");
    // true tells the caller to run the operation; a GET returns false after the form page has
    // already been forwarded, so the caller must not write a response of its own.
    assertTrue(AdminMacros.postOnlyOperation(post, response, context, "/form", null));
    verify(page, never()).forward(any(), any());

    HttpServletRequest get = mock(HttpServletRequest.class);
    when(get.getMethod()).thenReturn("GET");
    assertFalse(AdminMacros.postOnlyOperation(get, response, context, "/form", null));
    verify(page).forward(get, response);
  }

  @Test
  public void messagesBecomeAJsonErrorOrThePage() throws Exception {
    // The AdminRequest is found through a request attribute, and with no messages the helper
    // returns false and touches nothing.
    HttpServletRequest json = AdminRequestTest.request("/", "json");
    AdminRequest adminRequest = new AdminRequest(json, AdminRequestTest.SECURITY);
    when(json.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ)).thenReturn(adminRequest);
    assertFalse(AdminMacros.sendMessagesIfNotEmpty(json, response, context, "/form"));

    adminRequest.addMessage("name is missing");
    // One message is enough to stop the request: the answer is stored as the JSON_RESPONSE
    // attribute with status ERROR and the messages as an array, for the filter to write later.
    assertTrue(AdminMacros.sendMessagesIfNotEmpty(json, response, context, "/form"));
    ArgumentCaptor<Object> answer = ArgumentCaptor.forClass(Object.class);
    verify(json).setAttribute(eq(RequestScopeAttributes.JSON_RESPONSE), answer.capture());
    JSONObject error = (JSONObject) answer.getValue();
    assertEquals(AdminMacros.ERROR, error.getString(AdminMacros.STATUS));
    assertEquals("name is missing", error.getJSONArray(AdminMacros.MESSAGES).getString(0));
    verify(page, never()).forward(any(), any());

    // A null format means an HTML client, so the same message sends the form page instead of a
    // JSON error.
    HttpServletRequest html = AdminRequestTest.request("/", null);
    AdminRequest htmlRequest = new AdminRequest(html, AdminRequestTest.SECURITY);
    htmlRequest.addMessage("name is missing");
    when(html.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ)).thenReturn(htmlRequest);
    assertTrue(AdminMacros.sendMessagesIfNotEmpty(html, response, context, "/form"));
    verify(page).forward(html, response);
  }
}
