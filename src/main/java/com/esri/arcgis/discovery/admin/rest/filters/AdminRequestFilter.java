/*
 * The first, non-forward pass does all the setup. The forwarded pass, mapped to the servlets, only
 * writes the JSON the servlet left. route picks one of three servlets from the logged-in user and
 * the leading path tokens, and consumes the tokens it matched so the servlet sees only what lies
 * below them. Every AdminException, including a not-found from route, reaches the container as a
 * ServletException.
 */
package com.esri.arcgis.discovery.admin.rest.filters;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceManager;

import java.io.IOException;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Starts each request: sets its ID on the logger and its origin headers, puts the AdminRequest on it and
 * forwards it to the servlet of its path. Mapped to those servlets for FORWARD too, it writes the JSON
 * answer that the servlet left, before the forward closes the response.
 */
public class AdminRequestFilter implements Filter {

  static final String LOGIN_SERVLET = "LoginServlet";
  static final String DATASTORE_TYPES_SERVLET = "RelationalDatastoreTypesServlet";
  static final String WEBHOOKS_SERVLET = "GISServiceWebhooksCollectionServlet";

  /**
   * Set by init; doFilter needs it to look up the named dispatcher.
   */
  private ServletContext servletContext;

  public void init(FilterConfig config) {
    servletContext = config.getServletContext();
  }

  public void destroy() {
  }

  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
      throws IOException, ServletException {
    HttpServletRequest request = (HttpServletRequest) req;
    HttpServletResponse response = (HttpServletResponse) res;
    try {
      // On the forwarded pass the servlet runs inside chain.doFilter, and then its JSON is
      // written. Returning here keeps the setup below from running a second time on the same
      // request.
      if (request.getDispatcherType() == DispatcherType.FORWARD) {
        chain.doFilter(request, response);
        writeJsonResponse(request, response);
        return;
      }
      // Logger request ID and origin headers are set first, so they apply even when loading the
      // site fails.
      RequestUtil.setRequestIdOnLogger(request);
      RequestUtil.processOriginHeader(request, response);
      // The first request loads the site. A bad settings file fails every request with a
      // ServletException until a load succeeds.
      SiteManager site = SiteManager.getInstance();
      AdminRequest adminRequest = new AdminRequest(request, site.getSecurityManager());
      // Stored before forwarding so servlets, pages and writeJsonResponse can read the same
      // object.
      request.setAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ, adminRequest);
      String servlet = route(request, adminRequest, site.getServiceManager());
      // Finds the servlet by its registered name rather than by a path.
      servletContext.getNamedDispatcher(servlet).forward(request, response);
    } catch (AdminException e) {
      throw new ServletException(e);
    }
  }

  /**
   * Finds the servlet for the request and removes the tokens of the path that lead to it.
   *
   * @return the name of the servlet.
   */
  static String route(HttpServletRequest request, AdminRequest adminRequest, ServiceManager serviceManager)
      throws AdminException {
    List<String> tokens = adminRequest.getURITokens();
    // Anyone without a resolved user, and any path that starts with login, goes to the login
    // servlet, and no tokens are consumed.
    if (adminRequest.getLoggedInUser() == null || (!tokens.isEmpty() && tokens.get(0).equals("login"))) {
      return LOGIN_SERVLET;
    }
    // data/relationalDatastoreTypes/x leaves [x] for the types servlet.
    if (tokens.size() >= 2 && tokens.get(0).equals("data") && tokens.get(1).equals("relationalDatastoreTypes")) {
      tokens.subList(0, 2).clear();
      return DATASTORE_TYPES_SERVLET;
    }
    // services/[folder/]name.type/webhooks/...
    int at = tokens.size() >= 2 && tokens.get(1).contains(".") ? 1 : 2;
    // There must be a token after name.type, and it must be webhooks.
    if (tokens.size() > at + 1 && tokens.get(0).equals("services") && tokens.get(at + 1).equals("webhooks")) {
      String folder = at == 1 ? "" : tokens.get(1);
      String nameAndType = tokens.get(at);
      // The type is the part after the last dot, so My.Roads.FeatureServer gives name My.Roads and
      // type FeatureServer. With no dot the service is null and the request falls through to not
      // found.
      int dot = nameAndType.lastIndexOf('.');
      Service service = dot < 0 ? null
          : serviceManager.getService(folder, nameAndType.substring(0, dot), nameAndType.substring(dot + 1));
      if (service != null) {
        request.setAttribute(RequestScopeAttributes.SERVICE, service);
        // Folder info is set only when getAllFolders has a folder with exactly this name. Without
        // it, the webhook privilege check in GISServiceWebhooksHelper fails.
        for (Folder serviceFolder : serviceManager.getAllFolders()) {
          if (serviceFolder.getName().equals(folder)) {
            request.setAttribute(RequestScopeAttributes.FOLDER_INFO, serviceFolder);
          }
        }
        // Clears at+2 tokens: 3 without a folder and 4 with one, leaving only what follows
        // webhooks.
        tokens.subList(0, at + 2).clear();
        return WEBHOOKS_SERVLET;
      }
    }
    // Every other path, and every unknown service, ends here; the remaining tokens, unchanged,
    // name the resource in the 404.
    AdminMacros.throwResourceNotFoundException(String.join("/", tokens));
    return null;
  }

  /**
   * Writes the JSON that the servlet set on the request, indented for PJSON, unless the response is
   * committed.
   */
  static void writeJsonResponse(HttpServletRequest request, HttpServletResponse response)
      throws IOException, AdminException {
    JSONObject json = (JSONObject) request.getAttribute(RequestScopeAttributes.JSON_RESPONSE);
    // There is nothing to write when the servlet left no JSON or has already answered itself, for
    // instance by forwarding to a page or redirecting.
    if (json == null || response.isCommitted()) {
      return;
    }
    AdminRequest adminRequest = (AdminRequest) request.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ);
    // PJSON is indented by two spaces; JSON is written compact.
    boolean pretty = adminRequest.getResponseFormat() == ResponseFormat.PJSON;
    response.setContentType("application/json");
    // The encoding is set before getWriter is called, so the writer uses UTF-8.
    response.setCharacterEncoding("UTF-8");
    response.getWriter().write(pretty ? json.toString(2) : json.toString());
  }
}
