/*
 * Tests how AdminRequestFilter routes an admin request path to a servlet name and how it writes
 * the stored JSON answer. The route helper wraps a mocked request in an AdminRequest checked
 * against the shared SECURITY manager. It then lets the filter resolve the path against a
 * two-service ServiceManager and checks which path tokens the filter left unconsumed. The written
 * helper feeds writeJsonResponse through request attributes and captures what reaches the response
 * writer. Every routed test except the login ones depends on the cookie built in the constructor
 * being accepted by SECURITY.
 */
package com.esri.arcgis.discovery.admin.rest.filters;

import static com.esri.arcgis.discovery.admin.rest.AdminRequestTest.SECURITY;
import static com.esri.arcgis.discovery.admin.rest.AdminRequestTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResourceNotFoundException;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.junit.Test;

public class AdminRequestFilterTest {

  /**
   * Parcels has no folder key and is found under the empty folder name, while Lines sits only in
   * the Roads folder, so the two cases cover a root service and a foldered one.
   */
  private final ServiceManager services = new ServiceManager(new JSONArray(
      "[{\"name\": \"Parcels\", \"type\": \"FeatureServer\"},"
      + " {\"folder\": \"Roads\", \"name\": \"Lines\", \"type\": \"FeatureServer\"}]"));
  private final Cookie token;
  private HttpServletResponse lastResponse;

  public AdminRequestFilterTest() throws Exception {
    // generateToken throws AdminException when the password is refused, as SiteSecurityManagerTest
    // shows, hence the constructor declares Exception; any request sent with this cookie counts as
    // signed in.
    token = new Cookie(AdminRequest.TOKEN_COOKIE, SECURITY.generateToken("siteadmin", "secret", "", "", null)
        .getTokenString());
  }

  /**
   * remaining is what getURITokens holds after routing: for
   * "/data/relationalDatastoreTypes/postgresql/unregister" the filter consumes the first two
   * tokens and leaves [postgresql, unregister]. Passing null is only meaningful when route throws
   * before the comparison.
   */
  private String route(HttpServletRequest request, List<String> remaining) throws Exception {
    AdminRequest adminRequest = new AdminRequest(request, SECURITY);
    String servlet = AdminRequestFilter.route(request, adminRequest, services);
    assertEquals(remaining, adminRequest.getURITokens());
    return servlet;
  }

  @Test
  public void dataStoreTypesGetTheRestOfThePath() throws Exception {
    assertEquals(AdminRequestFilter.DATASTORE_TYPES_SERVLET,
        route(request("/data/relationalDatastoreTypes/postgresql/unregister", null, token),
            List.of("postgresql", "unregister")));
  }

  @Test
  public void webhooksGetTheServiceAndItsFolder() throws Exception {
    HttpServletRequest root = request("/services/Parcels.FeatureServer/webhooks/createWebhook", null, token);
    assertEquals(AdminRequestFilter.WEBHOOKS_SERVLET, route(root, List.of("createWebhook")));
    // "Parcels.FeatureServer" is split into name and type and looked up in the root, whose Folder
    // has an empty name; both results are left on the request for the webhooks servlet.
    verify(root).setAttribute(RequestScopeAttributes.SERVICE, services.getService("", "Parcels", "FeatureServer"));
    verify(root).setAttribute(eq(RequestScopeAttributes.FOLDER_INFO), argThat(f -> ((Folder) f).getName().isEmpty()));

    HttpServletRequest inFolder = request("/services/Roads/Lines.FeatureServer/webhooks", null, token);
    assertEquals(AdminRequestFilter.WEBHOOKS_SERVLET, route(inFolder, List.of()));
    // same() demands identity, so getService must hand out the one stored instance each time
    // rather than building a new one.
    verify(inFolder).setAttribute(same(RequestScopeAttributes.SERVICE), same(services.getService("Roads", "Lines", "FeatureServer")));
  }

  @Test
  public void unknownPathsAndServicesAreNotFound() {
    // Lines exists only inside Roads, so asking for it at the root fails like the unrouted
    // "/machines" and the bare root path.
    for (String path : new String[] {"/services/Lines.FeatureServer/webhooks", "/machines", "/"}) {
      assertThrows(ResourceNotFoundException.class, () -> route(request(path, null, token), null));
    }
  }

  @Test
  public void loginAndRequestsWithoutAValidTokenGoToLogin() throws Exception {
    // Without a usable token nothing is consumed: the whole path stays in the tokens, so the login
    // servlet sees what was asked for. A forged cookie and an explicit "/login" with a good token
    // end the same way.
    assertEquals(AdminRequestFilter.LOGIN_SERVLET,
        route(request("/data/relationalDatastoreTypes", null), List.of("data", "relationalDatastoreTypes")));
    Cookie forged = new Cookie(AdminRequest.TOKEN_COOKIE, "forged");
    assertEquals(AdminRequestFilter.LOGIN_SERVLET, route(request("/services", null, forged), List.of("services")));
    assertEquals(AdminRequestFilter.LOGIN_SERVLET, route(request("/login", null, token), List.of("login")));
  }

  private static final String ANSWER = "{\"status\": \"success\", \"id\": \"a\"}";

  /**
   * format is the request's output format, and committed makes the mock response claim headers
   * were already sent. The PrintWriter writes straight into the StringWriter, so no flush is
   * needed before reading it.
   */
  private String written(String format, boolean committed) throws Exception {
    HttpServletRequest request = request("/", format);
    AdminRequest adminRequest = new AdminRequest(request, SECURITY);
    // writeJsonResponse takes both the AdminRequest and the answer from request attributes, so the
    // mock has to return them.
    when(request.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ)).thenReturn(adminRequest);
    when(request.getAttribute(RequestScopeAttributes.JSON_RESPONSE)).thenReturn(new JSONObject(ANSWER));
    lastResponse = mock(HttpServletResponse.class);
    StringWriter out = new StringWriter();
    when(lastResponse.getWriter()).thenReturn(new PrintWriter(out));
    when(lastResponse.isCommitted()).thenReturn(committed);
    AdminRequestFilter.writeJsonResponse(request, lastResponse);
    return out.toString();
  }

  @Test
  public void writesTheJsonIndentedForPjsonOnly() throws Exception {
    // Plain json must equal the compact toString form, pjson is indented by two spaces, and a
    // committed response gets nothing written at all.
    assertEquals(new JSONObject(ANSWER).toString(), written("json", false));
    verify(lastResponse).setContentType("application/json");
    assertTrue(written("pjson", false).contains("\n  \"status\": \"success\""));
    assertEquals("", written("json", true));
  }
}
