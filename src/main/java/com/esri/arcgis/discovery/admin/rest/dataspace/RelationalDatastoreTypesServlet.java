/*
 * Serves the administrative REST resource for relational datastore types. It lists the registered
 * types, registers a new one from an uploaded manifest or a manifest parameter, shows one type
 * with the services that use it, unregisters it, and updates its dialect information. service
 * fetches the shared static type manager from SiteManager on first use and hands off to
 * internalService, which consumes URI tokens one by one to pick a handler. Handlers either put a
 * result under a request attribute (the JSON paths) or forward to a view, redirect, or send the
 * messages queued on AdminRequest. View paths, parameter names, JSON keys and messages come from
 * decodeString, which reads tables that the static initializer builds before any request runs.
 */
package com.esri.arcgis.discovery.admin.rest.dataspace;

import com.esri.arcgis.discovery.GISServiceTypes;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.dataspace.DataItemUnregisterResult;
import com.esri.arcgis.discovery.admin.dataspace.Dataspace;
import com.esri.arcgis.discovery.admin.dataspace.RelationalDatastoreType;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceCfg;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.admin.services.ads.RelationalDatastoreTypeResourceManager;
import com.esri.arcgis.discovery.admin.uploads.Item;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.Level;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * Servlet for the type collection and its per-type sub-resources; it holds no per-instance state,
 * so all request data travels through HttpServletRequest attributes and the AdminRequest wrapper.
 */
public class RelationalDatastoreTypesServlet extends HttpServlet
{
    /**
     * Filled by the static initializer with three constants from decodeString; it is initialised
     * at its declaration so that it already exists when that block adds to it.
     */
    private static Set<String> knownNames = new HashSet<String>() ;
    /**
     * Shared by every instance and request; it stays null until a call to service sets it from
     * SiteManager, and after that it is not replaced.
     */
    private static RelationalDatastoreTypeResourceManager typeManager= null ;
    /**
     * Filled once by the static initializer with 49 slots of still-encoded text; decodeString
     * turns a slot into readable text on demand.
     */
    private static final String [] encodedStrings;
    /**
     * Cache parallel to encodedStrings: slot n stays null until decodeString first decodes entry
     * n, and afterwards holds the interned result that every later caller gets.
     */
    private static final String [] decodedStrings;
    /**
     * Container entry point: it makes sure typeManager is set, then delegates. Any exception from
     * either step, checked or unchecked, is wrapped in a ServletException, so the container sees
     * one failure type.
     */
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        try
        {
            // The lookup runs only while typeManager is null, so one request pays for it; if
            // getRelationalDatastoreTypeManager throws, the field keeps null and the next request
            // tries again.
            try {
                if(typeManager == null) {
                    SiteManager siteMgr = SiteManager.getInstance();
                    typeManager = siteMgr.getRelationalDatastoreTypeManager();
                }
            } catch (Exception ex) {
                throw ex;
            }
            // Every handler below dereferences typeManager directly, which is why the lookup has
            // to come first.
            internalService(request, response);
        } catch (Exception ex) {
            // The handlers' catch blocks only rethrow unchanged, so whatever they raise arrives
            // here and becomes the cause of the ServletException.
            throw new ServletException(ex);
        }
    }

    /**
     * Routes on the URI tokens that follow the servlet path. No tokens lists the types. A first
     * token matching a pattern from decodeString is the registration resource. Any other first
     * token is taken as a type id, and a second token then selects unregister or edit by matching
     * two further patterns. A second token that matches neither pattern falls through without
     * calling a handler.
     */
    protected void internalService(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        AdminRequest adminRequest = RequestUtil.getAdminRequest(request);
        // The list is changed in place below: each remove(0) pops the next path segment, so for
        // tokens [id, verb] the first pop yields id and the second yields verb.
        List<String> trailingUri = adminRequest.getURITokens();

        try {
            // An empty list means the request addressed the collection itself, so the listing
            // handler runs and nothing else is checked.
            if(trailingUri.isEmpty())
            {
                // no trailing URI: list the registered types
                listRegisteredTypes(adminRequest,request, response);
                return;
            }
        } catch (Exception ex) {
            throw ex;
        }

        // String.matches is used on this segment, so the decodeString constants act as regular
        // expressions that must match the whole segment.
        String resource = trailingUri.remove(0);

        // Tested before the type-id branch, so this resource takes priority over any id that the
        // same pattern would also match.
        if(resource.matches(decodeString(-13284,240)))
        {
            // registration
            String typeName = RequestUtil.getParameterIgnoreCase(decodeString(-13309,-3949), request);
            // Both parameter names are looked up without regard to case; either value may be null
            // when the parameter is absent, and the first one later reaches registerType as its
            // itemId.
            String manifest = RequestUtil.getParameterIgnoreCase(decodeString(-13260,-27049), request);

            try
            {
                // Supplying either parameter, even with the other missing, performs registration;
                // the form is shown only when both are null or empty. For example, a request
                // carrying only the manifest parameter reaches registerType with a null type name.
                if(!StringUtils.isEmpty(manifest) || !StringUtils.isEmpty(typeName))
                {
                    // parameters given: register; otherwise show the registration form
                    registerType(request, response, typeName, manifest);
                    return;
                }

                String forward = decodeString(-13251,-25748);
                try {
                    // Non-administrators are answered through throwResourceNotFoundException, so
                    // they see the same failure as for a resource that does not exist.
                    if(!adminRequest.isLoggedInAdmin())
                    {
                        // need elevated privileges to register type
                        AdminMacros.throwResourceNotFoundException(decodeString(-13291,9925));
                    }
                } catch (Exception ex) {
                    throw ex;
                }

                // Sets the form's two request attributes, the unregistered type descriptions and
                // the candidate manifest uploads, before the forward.
                listSiteResources(request, response);
                // show the registration form
                ServletContext context = getServletContext();
                // Server-side forward: the request and its attributes go to the view at forward,
                // so nothing may already have been committed to the response.
                RequestDispatcher dispatcher = context.getRequestDispatcher(forward);
                dispatcher.forward(request, response);
            } catch (Exception ex) {
                throw ex;
            }
            return;
        }

        // The segment is not validated here; showType, unregisterType and handleType each look the
        // id up themselves.
        String typeId = resource;

        try {
            // A request with only the id segment reads that one type.
            if(trailingUri.isEmpty())
            {
                // no resource in URI: show details
                showType(adminRequest, request, response, typeId);
                return;
            }
        } catch (Exception ex) {
            throw ex;
        }

        // there is a trailing resource; check verb:
        resource = trailingUri.remove(0);

        try {
            // Unregister verb. It is tried before the edit pattern, so a segment matching both
            // goes to unregisterType, with the id popped earlier.
            if (resource.matches(decodeString(-13288,4493)))  {
                unregisterType(request, response, typeId);
                return;
            }
        } catch (Exception ex) {
            throw ex;
        }

        try {
            // Edit verb: handleType chooses between updating the manifest and loading the type for
            // a POST-only operation.
            if (resource.matches(decodeString(-13253,-5510)))  {
                handleType(request, response, typeId);
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Builds the collection response. JSON and PJSON get the manager's JSON listing as
     * JSON_RESPONSE and return without forwarding. Other formats get the type array as ROOT_ITEMS,
     * a privilege marker, and a forward to the listing view.
     */
    private void listRegisteredTypes(AdminRequest adminRequest, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        String forward=null;

        ResponseFormat format = adminRequest.getResponseFormat();

        try {
            // Returning here leaves forward null and skips the dispatch at the end; on these
            // formats the JSON_RESPONSE attribute carries the result.
            if ((format == ResponseFormat.JSON) || (format == ResponseFormat.PJSON)) {
                request.setAttribute(RequestScopeAttributes.JSON_RESPONSE, typeManager.getRegisteredRelationalDatastoreTypesJson());
                return;
            }
            // Non-JSON formats receive the RelationalDatastoreType array itself for the view to
            // render.
            request.setAttribute(RequestScopeAttributes.ROOT_ITEMS, typeManager.getRegisteredRelationalDatastoreTypes());

            forward = decodeString(-13281,15337);
            String priv = "";
            try {
                // On the view path the privilege attribute is always set: a decodeString constant
                // for a logged-in administrator, and an empty value otherwise.
                priv = adminRequest.isLoggedInAdmin() ? decodeString(-13282,19631) : "";
            } catch (Exception ex) {
                throw ex;
            }
            request.setAttribute(RequestScopeAttributes.PRIVILEGE, priv);
        } catch (Exception ex) {
            throw ex;
        }

        // general case -- let's print the registered types:
        ServletContext context = getServletContext();
        // Reached only for non-JSON formats, where forward was assigned above.
        RequestDispatcher dispatcher = context.getRequestDispatcher(forward);
        dispatcher.forward(request, response);
    }

    /**
     * Fills two request attributes for the registration form. The first is the manager's JSON of
     * supported types that are not yet registered. The second lists uploaded items whose
     * lower-cased name postfix equals a decodeString constant and that no registered type
     * references by uploaded item ID.
     */
    private void listSiteResources(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        request.setAttribute(RequestScopeAttributes.LIST_OF_SITE_RESOURCES, typeManager.getYetRegisteredRelationalDatastoreTypesJson());

        SiteManager siteManager = SiteManager.getInstance();
        // Walks every upload on the site; no uploads gives an empty ARRAY_OF_ITEMS rather than a
        // missing attribute.
        Item[] uploads = siteManager.getUploadsManager().getAllItems();
        List<Item> manifests = new ArrayList<Item>();
        for(Item upload : uploads) {
            String itemName = upload.getItemName();
            int idx = itemName.toLowerCase().lastIndexOf("");
            String postfix = itemName.toLowerCase().substring(idx + 1);
            if(postfix.equals(decodeString(-13258,26217))) {
                boolean found = false;
                // The registered types are fetched again for each upload whose postfix matches, so
                // the work grows with uploads times types; the break stops at the first type that
                // already uses this upload.
                RelationalDatastoreType[] types = typeManager.getRegisteredRelationalDatastoreTypes();
                for(RelationalDatastoreType type : types)
                    if(upload.getItemID().equals(type.getUploadedItemId())) {
                        found = true;
                        break;
                    }

                // Only uploads that no registered type claims are offered, so the form does not
                // present a manifest that is already registered.
                if(!found) {
                    manifests.add(upload);
                }
            }}

        // Set even when the list is empty, so the view always finds the attribute.
        request.setAttribute(RequestScopeAttributes.ARRAY_OF_ITEMS, manifests);
    }

    /**
     * Reads one type. An unknown id raises an exception carrying the ITEM_NOT_FOUND message. JSON
     * formats return the type's public JSON, with its dependent services added only for
     * administrators. Other formats set the type as RDT_ITEM, add dependent services for HTML
     * only, set the privilege marker and forward to the type view.
     */
    private void showType(AdminRequest adminRequest, HttpServletRequest request, HttpServletResponse response, String typeId) throws Exception
    {
        RelationalDatastoreType typeInfo = typeManager.getRegisteredRelationalDatastoreType(typeId);
        
        try {
            // Fails before any attribute is set, so a missing type never reaches the view; service
            // wraps the exception.
            if (typeInfo == null)
            {
                throw new Exception(AdminRestLogCode.ITEM_NOT_FOUND.message());
            }
        } catch (Exception ex) {
            throw ex;
        }
        ResponseFormat format = adminRequest.getResponseFormat();

        String priv;
        try {
            // JSON and PJSON return here with the attribute set and no forward, so priv is never
            // assigned on this path.
            if(format == ResponseFormat.JSON || format == ResponseFormat.PJSON) {
                // handle json
                JSONObject typeAsJSON = typeInfo.getPublicJson();

                // Dependent services are found by touching every folder and service configuration,
                // and only administrators trigger that scan on the JSON path.
                if(adminRequest.isLoggedInAdmin()) {
                    typeAsJSON.put(decodeString(-13292,2500), getDependentServices(typeId));
                }

                request.setAttribute(RequestScopeAttributes.JSON_RESPONSE, typeAsJSON);
                return;
            }

            request.setAttribute(RequestScopeAttributes.RDT_ITEM, typeInfo);

            // Dependent services are computed only for HTML; other non-JSON formats get the type
            // without that attribute.
            if(format == ResponseFormat.HTML) {
                request.setAttribute(RequestScopeAttributes.RDT_DEPENDENT_SERVICES,
                                     getDependentServices(typeId));
            }

            priv = "";
            if (adminRequest.isLoggedInAdmin())
                priv = decodeString(-13259,16519);
        } catch (Exception ex) {
            throw ex;
        }

        // Both privilege branches assign priv before this line, so the view always receives the
        // attribute.
        request.setAttribute(RequestScopeAttributes.PRIVILEGE, priv);
        String forward = decodeString(-13293,-2841);

        // dispatch
        ServletContext context = getServletContext();
        RequestDispatcher dispatcher = context.getRequestDispatcher(forward);
        dispatcher.forward(request, response);
    }

    /**
     * Registers a type for an administrator. Options come from the uploaded item named by itemId,
     * or from the manager's default manifest when itemId is null. registerNewType then builds and
     * stores the type. HTML callers are redirected to the new resource and other formats get a
     * JSON success carrying the new id. Any failure while building or storing is queued as a
     * message and sent to the registration view along with the form attributes.
     */
    private void registerType(HttpServletRequest request, HttpServletResponse response, String itemId, String json) throws Exception
    {
        // The attribute is set before the permission check, so it is present on every response
        // path that follows.
        String forward = decodeString(-13301,-8550);
        request.setAttribute(decodeString(-13257,2478), decodeString(-13296,5607));

        AdminRequest adminRequest = RequestUtil.getAdminRequest(request);

        try {
            if(!adminRequest.isLoggedInAdmin())
            {
                // need elevated privileges to register type
                AdminMacros.throwResourceNotFoundException(decodeString(-13291,9925));
            }
        } catch (Exception ex) {
            throw ex;
        }

        // Runs after the administrator check, so a non-administrator gets the not-found failure
        // whatever the site's read-only state.
        AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());

        try
        {
            JSONObject options;
            // A null itemId means the caller passed only a manifest; the default manifest from the
            // manager then supplies the options.
            if(itemId != null) {
                options = typeManager.getRelationalDatastoreTypeInfo(itemId);
            } else {
                options = typeManager.createDefaultManifest();
            }

            // The manifest parameter goes into registerNewType's first position and the type-name
            // parameter into its second, so inside that method the manifest text is what gets
            // looked up as a supported type.
            String id = registerNewType(json, itemId, options);
            // HTML clients are redirected to the created resource by id; every other format gets a
            // success object whose single entry maps a constant key to the new id.
            if(adminRequest.getResponseFormat() == ResponseFormat.HTML) {
                AdminMacros.redirectToCreatedResource(id, request, response);
            } else {
                Map<String, String> values = new HashMap<>();
                values.put(decodeString(-13308,-22160), id);
                AdminMacros.setJSONResponseSuccess(values, request);
            }
            return;
        } catch (Exception ex) {
            // Failures from loading options, building, validating or storing are not rethrown. The
            // message is queued, the form attributes are rebuilt, and the messages go to the
            // registration view; if sendMessagesIfNotEmpty returns false, the method simply ends.
            try {
                adminRequest.addMessage(ex.getMessage());
                listSiteResources(request, response);
                if(AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), forward))
                    return;
            } catch (Exception ex2) {
                throw ex2;
            }
        }
    }

    /**
     * Removes a type. The administrator and read-only checks run first, then POST-only handling;
     * after that the type is looked up and unregistered by its own id. JSON formats get the
     * DataItemUnregisterResult as JSON. Other formats get either a message view explaining a
     * non-success result, or a confirmation message followed by redirectToGrandParent.
     */
    private void unregisterType(HttpServletRequest request, HttpServletResponse response, String typeId) throws Exception
    {
        String forward = decodeString(-13262,-30085);

        AdminRequest adminRequest = RequestUtil.getAdminRequest(request);

        try {
            // As with registration, non-administrators get a not-found failure rather than a
            // permission error.
            if(!adminRequest.isLoggedInAdmin())
            {
                AdminMacros.throwResourceNotFoundException(decodeString(-13311,15845));
            }
        } catch (Exception ex) {
            throw ex;
        }

        try {
            // A false return from postOnlyOperation ends the method at once; that call is given
            // the current forward path for whatever response it produces.
            AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());
            // unregistering is only allowed from a POST
            if(!AdminMacros.postOnlyOperation(request, response, getServletContext(), forward, null)) {
                return;
            }
        } catch (Exception ex) {
            throw ex;
        }

        // forward is switched to the view used if the unregister call throws.
        forward = decodeString(-13294,30373);
        ResponseFormat format = adminRequest.getResponseFormat();

        // The read-only check is repeated after the POST check, using the same SiteManager flag.
        AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());

        // Starts as SUCCESS and changes only when the type is missing, so a successful unregister
        // call leaves it untouched.
        DataItemUnregisterResult result = DataItemUnregisterResult.SUCCESS;

        try {
            RelationalDatastoreType type = typeManager.getRegisteredRelationalDatastoreType(typeId);
             
            // A missing id is reported as DOES_NOT_EXIST rather than as an error, so repeating an
            // unregister on the same id yields a result, not an exception.
            if(type == null) {
                result = DataItemUnregisterResult.DOES_NOT_EXIST;
            } else {
                // Unregisters by the stored type's id rather than by the id text from the URI.
                typeManager.unregisterRelationalDatastoreType(type.getId());
            }
        } catch (Exception ex) {
            // Two messages are queued, a fixed one and then the exception text. The failure is
            // logged at SEVERE with the type id, the messages go to the failure view, and
            // returning skips the format-specific response below.
            adminRequest.addMessage(decodeString(-13307,-15222));
            adminRequest.addMessage(ex.getMessage());

            Dataspace.logger().log(Level.SEVERE,
                                   AdminRestLogCode.ERROR_UNREGISTERING_DATASPACE_ITEM.params(typeId),
                                   new String[] {
                ex.getMessage()});

            AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), forward);
            return;
        }

        try {
            // JSON and PJSON always get the result object, whether SUCCESS or DOES_NOT_EXIST, with
            // no redirect.
            if ((format == ResponseFormat.JSON) || (format == ResponseFormat.PJSON)) {
                request.setAttribute(RequestScopeAttributes.JSON_RESPONSE, result.toJson());
                return;
            }
            // On a non-success result for other formats, the result's message is appended to a
            // prefix from decodeString and shown by forwarding to a separate view.
            if(result != DataItemUnregisterResult.SUCCESS) {
                // show why the type was not unregistered
                forward = decodeString(-13299,16778);
                String msg = result.getMessage();
                adminRequest.addMessage(decodeString(-13252,739) + msg + "");
                ServletContext context = getServletContext();
                RequestDispatcher dispatcher = context.getRequestDispatcher(forward);
                dispatcher.forward(request, response);
                return;
            }
            // On success a confirmation message is queued before redirectToGrandParent sends the
            // client on.
            adminRequest.addMessage(decodeString(-13276,-23615));
            AdminMacros.redirectToGrandParent(request, response);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Collects the services that use a given type by scanning every folder's service
     * configurations. A configuration qualifies when its provider equals a decodeString constant
     * (ignoring case) and its type is RelationalCatalogServer; the service is then loaded, and it
     * counts when a nested object in its JSON properties holds a string equal to typeId. Each
     * match is added as a name built from folder, service name and the RelationalCatalogServer
     * type name. No match returns an empty array, not null.
     */
    private JSONArray getDependentServices(String typeId) throws Exception
    {
        JSONArray array = new JSONArray();
        SiteManager siteMgr = SiteManager.getInstance();
        ServiceManager mgr = siteMgr.getServiceManager();
        Folder[] folders = mgr.getAllFolders();
        for(Folder folder : folders)
            for(ServiceCfg cfg : mgr.getAllServiceCfgs(folder.getName()))
            {
                try {
                    // Both tests read only the configuration, so the full Service is fetched only
                    // for candidates with the right provider and type.
                    if (cfg.getProvider().equalsIgnoreCase(decodeString(-13305,-1173)) && cfg.getType().equals(GISServiceTypes.RelationalCatalogServer.toString()))
                    {
                        Service svc = mgr.getService(folder.getName(), cfg.getName(), cfg.getType());
                        JSONObject svcJson = svc.getJsonProperties();
                        String svcTypeId = null;
                        // The presence test and the read use separate decodeString entries; a
                        // service whose properties or nested object are missing keeps svcTypeId
                        // null and is skipped.
                        if(svcJson != null && svcJson.optJSONObject(decodeString(-13254,-14780)) != null)
                            svcTypeId = svcJson.optJSONObject(decodeString(-13255,6342)).optString(decodeString(-13303,13682));
                        // The comparison is exact and case-sensitive, unlike the provider test
                        // above.
                        if (svcTypeId != null && svcTypeId.equals(typeId))
                        {
                            try {
                                // A folder with an empty name gets entries without a folder part;
                                // entries for every other folder start with the folder name.
                                if ("".equals(folder.getName())) {
                                    array.put(svc.getName() + "" + GISServiceTypes.RelationalCatalogServer.toString());
                                } else {
                                    array.put(folder.getName() + "" + svc.getName() + "" + GISServiceTypes.RelationalCatalogServer.toString());
                                }
                            } catch (Exception ex) {
                                throw ex;
                            }
                        }
                    }
                } catch (Exception ex) {
                    throw ex;
                }
            }

        return array;
    }

    /**
     * Replaces a type's dialect information from the manifest parameter. The JSON text is parsed
     * and stamped with typeId under a constant key. The registered type is then looked up, given
     * the object through setDialectInfo, and stored again with putRelationalDatastoreType. A parse
     * failure throws, while a missing type or a failed store is reported as messages on the type
     * view. Only handleType calls this method, after its administrator check.
     */
    private void updateType(HttpServletRequest request, HttpServletResponse response, String typeId) throws Exception
    {
        String forward = decodeString(-13293,-2841);
        AdminRequest adminRequest = RequestUtil.getAdminRequest(request);

        // Checked again here, even though handleType made the same check before calling.
        AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());

        String manifest = RequestUtil.getParameterIgnoreCase(decodeString(-13300,-27676), request);
        // An absent or empty manifest skips parsing and lookup and goes straight to the warning
        // branch at the end.
        if(!DataspaceUtil.isEmptyString (manifest)) {
            JSONObject manifestObject = null;
            try {
                manifestObject = new JSONObject(manifest);
                // The typeId from the URI overwrites whatever the manifest held under that key, so
                // the stored dialect information names the type being edited.
                manifestObject.put(decodeString(-13295,31594), typeId);

            } catch (Exception e) {
                // problem parsing the json string
                String msg = decodeString(-13283,-2945);
                // The parse failure is the one error here that is thrown rather than sent as a
                // page: the message is queued and logged, then an exception carrying
                // ERROR_VALIDATING_DATASPACE_ITEM reaches service and becomes a ServletException.
                adminRequest.addMessage(msg);
                Dataspace.logger().log(Level.SEVERE,
                                       AdminRestLogCode.PARAMETER_INVALID.params(decodeString(-13300,-27676)),
                                       new String[0]);
                String error = AdminRestLogCode.ERROR_VALIDATING_DATASPACE_ITEM.params(msg).message();
                throw new Exception(error);
            }
            // Parsing either succeeded or threw, so manifestObject is non-null whenever this test
            // runs.
            if (manifestObject != null)
            {
                // update registered type
                RelationalDatastoreType type = null;
                try {
                    // A null result means the id is not registered: two messages are queued, the
                    // manifest is logged at SEVERE, and the type view shows the messages.
                    type = typeManager.getRegisteredRelationalDatastoreType(typeId);
                    if (type == null) {
                        adminRequest.addMessage(decodeString(-13297,-7463) + typeId + decodeString(-13249,-14772));
                        adminRequest.addMessage(decodeString(-13302,26623));
                        Dataspace.logger().log(Level.SEVERE,
                                               AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM.params(manifest),
                                               new String[0]);
                        AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), forward);
                        return ;
                    }
                } catch (Exception ex1) {
                    // A lookup that throws is logged at WARNING and rethrown, unlike the null
                    // case, which is answered with a page.
                    Dataspace.logger().log(Level.WARNING,
                                           AdminRestLogCode.IP_INFO.params(decodeString(-13290,28342)),
                                           new String[0]);
                    throw ex1;
                }
                try {
                    // The new dialect information is set on the loaded type before
                    // putRelationalDatastoreType stores that same object, so the order of the two
                    // calls matters.
                    type.setDialectInfo(manifestObject);
                    typeManager.putRelationalDatastoreType(type);
                } catch (Exception ex) {
                    adminRequest.addMessage(decodeString(-13298,10455));
                    adminRequest.addMessage(ex.getMessage());
                    Dataspace.logger().log(Level.SEVERE,
                                           AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM.params(manifest),
                                           ex);
                    AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), forward);
                    return;
                }
            }

            try {
                // Messages queued earlier in the request, not only by this method, also stop the
                // success response here.
                if(adminRequest.hasMessages()) {
                    AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), forward);
                    return ;
                }

                // HTML returns the client to the parent resource; other formats get a success
                // object with no extra values.
                if(adminRequest.getResponseFormat() == ResponseFormat.HTML) {
                    AdminMacros.redirectToParent(request, response);
                } else {
                    JSONObject successResponse = AdminMacros.createJSONSuccessObject(null);
                    request.setAttribute(RequestScopeAttributes.JSON_RESPONSE, successResponse);
                }} catch (Exception ex) {
            throw ex;
        }
        } else {
            // With an empty manifest, a message is queued, logged at WARNING and shown on the type
            // view, and no type is changed.
            adminRequest.addMessage(decodeString(-13312,-27761));
            Dataspace.logger().log(Level.WARNING,
                                   AdminRestLogCode.PARAMETER_INVALID.params(decodeString(-13300,-27676)),
                                   new String[0]);
            AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), forward);
        }
    }

    /**
     * Entry for the edit verb, run after the administrator check and assertSiteReadOnly. When the
     * update parameter is present it runs updateType. Otherwise it looks the type up, puts it in
     * DATA_STORE_ITEM and applies POST-only handling, or reports an unknown id on the view at
     * forward.
     */
    private void handleType(HttpServletRequest request, HttpServletResponse response, String typeId) throws Exception
    {
        String forward = decodeString(-13261,-31210);

        AdminRequest adminRequest = RequestUtil.getAdminRequest(request);

        try {
            if(!adminRequest.isLoggedInAdmin())
            {
                AdminMacros.throwResourceNotFoundException(decodeString(-13286,28669));
            }
        } catch (Exception ex) {
            throw ex;
        }

        AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());

        // Only the parameter's presence counts; any non-null value, even empty, selects the update
        // path, and the value itself is never read.
        String updateType = RequestUtil.getParameterIgnoreCase(decodeString(-13263,10091), request);
        try {
            if(updateType != null) {
                updateType(request, response, typeId);
                return;
            }
        } catch (Exception ex) {
            throw ex;
        }

        RelationalDatastoreType type = null;
        try {
            // Lookup failures are not rethrown. Each becomes two messages, a SEVERE log entry with
            // the id and the exception text, and a page from sendMessagesIfNotEmpty.
            type = typeManager.getRegisteredRelationalDatastoreType(typeId);
        } catch (Exception ex1) {
            adminRequest.addMessage(decodeString(-13256,-20119) + typeId + "");
            adminRequest.addMessage(ex1.getMessage());
            Dataspace.logger().log(Level.SEVERE,
                                   AdminRestLogCode.ERROR_VALIDATING_DATASPACE_ITEM.params(typeId),
                                   new String[] {
                ex1.getMessage()
            });
            AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), forward);
            return;
        }
        try {
            // The type is stored as a request attribute before postOnlyOperation runs, so any view
            // that call forwards to can read it.
            if (type != null) {
                request.setAttribute(RequestScopeAttributes.DATA_STORE_ITEM, type);
                // post only operation
                if(!AdminMacros.postOnlyOperation(request, response, getServletContext(), forward,
                                                  null))
                    return;
            } else {
                // The unknown id is wrapped between two decodeString constants to form the
                // message, which is logged at SEVERE and shown on the view.
                String msgs = decodeString(-13285,-8601) + typeId + decodeString(-13289,26452);
                adminRequest.addMessage(msgs);
                Dataspace.logger().log(Level.SEVERE,
                                       AdminRestLogCode.ERROR_VALIDATING_DATASPACE_ITEM.params(typeId),
                                       new String[0]);
                AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), forward);
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Builds, validates and stores a new type from the options object. If the options lack a
     * constant key, the first argument is looked up as a supported type: a description is copied
     * into the options and marks the type non-custom, and no description fails registration. The
     * options go into a fresh RelationalDatastoreType, whose id then forms its path. Types that
     * need an uploaded item are stored through registerRelationalDatastoreType with itemId, all
     * others through putRelationalDatastoreType. Returns the new id.
     */
    private String registerNewType(String typeId, String itemId, JSONObject typeInfo) throws Exception
    {
        boolean isCustom = true;
        
        // Options that already carry the key keep isCustom true; only a description supplied by
        // the manager marks the type as non-custom.
        if(!typeInfo.has(decodeString(-13306,-1690))) {
            // not in the manifest: use the description of a supported type
            JSONObject dialectInfo = typeManager.describeSupportedRelationalDatastoreType(typeId);
            // A null description stops registration with ERROR_REGISTERING_DATASPACE_ITEM naming
            // the argument that was looked up.
            if(dialectInfo != null) {
                isCustom = false;
                typeInfo.put(decodeString(-13310,-3277), dialectInfo);
            } else {
                throw new Exception(AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM.params(typeId).message());
            }
        }

        RelationalDatastoreType type = new RelationalDatastoreType();
        type.put(decodeString(-13250,-13221), typeInfo);
        // The id is read after the options are put into the type, and both the path and the return
        // value use it.
        String newTypeId = type.getId();

        try {
            // typePath joins a constant prefix and the new id; the path and the custom flag are
            // both set before the isValid check.
            type.setPath(typePath(newTypeId));
            type.setIsCustom(isCustom);

            // An invalid type is rejected before anything is stored, with an error naming the new
            // id.
            if(!type.isValid()) {
                throw new Exception(AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM.params(newTypeId).message());
            }} catch (Exception ex1) {
            throw ex1;
        }
        try {
            try {
                // The type itself decides whether an upload must be attached; only that branch
                // uses itemId, which is null when no type-name parameter was given.
                if(type.isUploadedItemRequired())
                {
                    typeManager.registerRelationalDatastoreType(type, itemId);
                } else {
                    typeManager.putRelationalDatastoreType(type);
                }} catch (Exception ex) {
                throw ex;
            }
        } catch (Exception ex) {
            // Storage failures are logged at SEVERE with the new id and the exception, then
            // rethrown to registerType, which turns them into a page.
            Dataspace.logger().log(Level.SEVERE,
                                   AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM.params(newTypeId), ex);
            throw ex;
        }

        return newTypeId;
    }

    /**
     * Builds the storage path for a type id from a constant prefix followed by the id; the builder
     * starts with room for 32 chars and grows as needed.
     */
    private String typePath(String typeId)
    {
        StringBuilder buf = new StringBuilder(32);
        buf.append(decodeString(-13264,-4467)).append(typeId);

        return buf.toString();
    }
    static {
        // Fills a 49-slot array that decodeString reads, before any method can run. Each blob is a
        // run of chunks whose chars are XOR-ed with key ^ mask, the mask cycling through seven
        // constants by position. The char after each chunk gives the next chunk's length. When the
        // first blob runs out, the loop switches to the second blob with a new first length and
        // key, and it stops after that blob ends.
        String[] strings = new String[49];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // Length of the first chunk of the first blob; each later length is read from the blob
        // itself.
        int chunkLength = 17;
        // Starts at -1 because the loop increments before reading, so the first chunk begins at
        // index 0; later increments step over each length char.
        int pos = -1;
        // Combined with each position's mask: for example, position 0 with key 7 uses 7 ^ 32 = 39.
        int key = 7;
        boolean secondBlob = false;
        // the encoded strings come from two blobs of length-prefixed chunks
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 6;
                    break;
                }
                // The mask depends on k % 7, so the pattern repeats every seven chars and restarts
                // at position 0 of each chunk.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            // Entries are stored in order, so the nth chunk read overall becomes entry n.
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            // Past the chunk, pos points at the next chunk's length char, and the pos++ at the top
            // of the loop then skips it.
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            // The loop ends only after the second blob is exhausted.
            if (secondBlob) {
                break;
            }
            // Switches to the second blob with a first chunk length of 8 and key 65; entries keep
            // filling from the current count.
            blob = "";
            blobLength = blob.length();
            chunkLength = 8;
            pos = -1;
            key = 65;
            secondBlob = true;
        }
        // Both arrays must be assigned before knownNames is filled, because decodeString reads
        // both of them.
        encodedStrings = strings;
        decodedStrings = new String[49];
        // These calls also fill the decodedStrings cache for their three entries.
        knownNames.add(decodeString(-13291,9925));
        knownNames.add(decodeString(-13287,-26911));
        knownNames.add(decodeString(-13304,786));
    }
    /**
     * Returns table entry (i ^ -13292) & 0xffff as text. The first call for an entry decodes it
     * and caches the interned result; later calls ignore j and return the cache. Decoding picks a
     * base key from the entry's first char and derives two 8-bit keys from the low and high bytes
     * of j. It XORs even positions with one key and odd positions with the other, and each key
     * rolls forward after every char.
     */
    private static String decodeString(int i, int j) {
        // Callers choose i so that the index falls in 0..48. For example, -13292 gives 0, -13291
        // gives 1 and -13284 gives 8, because the XOR of two negative ints equals the XOR of their
        // complements.
        int index = (i ^ -13292) & 0xffff;
        // Only the first j supplied for an index matters; once the slot is filled, j is never read
        // again.
        if(decodedStrings[index] == null)
        {
            char[] charsToDecode = encodedStrings[index].toCharArray();

            int baseKey;
            // Masking to a byte gives 0..255; the cases cover 0..254, so default applies only when
            // that byte is 255.
            switch(charsToDecode[0] & 0xff)
            {
            default:
                baseKey = 24;
                break;

            case 0: // '\0'
                baseKey = 98;
                break;

            case 1: // '\001'
                baseKey = 80;
                break;

            case 2: // '\002'
                baseKey = 3;
                break;

            case 3: // '\003'
                baseKey = 102;
                break;

            case 4: // '\004'
                baseKey = 79;
                break;

            case 5: // '\005'
                baseKey = 22;
                break;

            case 6: // '\006'
                baseKey = 110;
                break;

            case 7: // '\007'
                baseKey = 115;
                break;

            case 8: // '\b'
                baseKey = 43;
                break;

            case 9: // '\t'
                baseKey = 237;
                break;

            case 10: // '\n'
                baseKey = 133;
                break;

            case 11: // '\013'
                baseKey = 201;
                break;

            case 12: // '\f'
                baseKey = 211;
                break;

            case 13: // '\r'
                baseKey = 5;
                break;

            case 14: // '\016'
                baseKey = 141;
                break;

            case 15: // '\017'
                baseKey = 39;
                break;

            case 16: // '\020'
                baseKey = 16;
                break;

            case 17: // '\021'
                baseKey = 27;
                break;

            case 18: // '\022'
                baseKey = 72;
                break;

            case 19: // '\023'
                baseKey = 26;
                break;

            case 20: // '\024'
                baseKey = 66;
                break;

            case 21: // '\025'
                baseKey = 28;
                break;

            case 22: // '\026'
                baseKey = 213;
                break;

            case 23: // '\027'
                baseKey = 42;
                break;

            case 24: // '\030'
                baseKey = 83;
                break;

            case 25: // '\031'
                baseKey = 2;
                break;

            case 26: // '\032'
                baseKey = 70;
                break;

            case 27: // '\033'
                baseKey = 240;
                break;

            case 28: // '\034'
                baseKey = 58;
                break;

            case 29: // '\035'
                baseKey = 187;
                break;

            case 30: // '\036'
                baseKey = 81;
                break;

            case 31: // '\037'
                baseKey = 150;
                break;

            case 32: // ' '
                baseKey = 208;
                break;

            case 33: // '!'
                baseKey = 101;
                break;

            case 34: // '"'
                baseKey = 108;
                break;

            case 35: // '#'
                baseKey = 191;
                break;

            case 36: // '$'
                baseKey = 94;
                break;

            case 37: // '%'
                baseKey = 131;
                break;

            case 38: // '&'
                baseKey = 12;
                break;

            case 39: // '\''
                baseKey = 34;
                break;

            case 40: // '('
                baseKey = 89;
                break;

            case 41: // ')'
                baseKey = 122;
                break;

            case 42: // '*'
                baseKey = 107;
                break;

            case 43: // '+'
                baseKey = 220;
                break;

            case 44: // ','
                baseKey = 144;
                break;

            case 45: // '-'
                baseKey = 137;
                break;

            case 46: // '.'
                baseKey = 23;
                break;

            case 47: // '/'
                baseKey = 123;
                break;

            case 48: // '0'
                baseKey = 82;
                break;

            case 49: // '1'
                baseKey = 14;
                break;

            case 50: // '2'
                baseKey = 15;
                break;

            case 51: // '3'
                baseKey = 232;
                break;

            case 52: // '4'
                baseKey = 251;
                break;

            case 53: // '5'
                baseKey = 96;
                break;

            case 54: // '6'
                baseKey = 196;
                break;

            case 55: // '7'
                baseKey = 0;
                break;

            case 56: // '8'
                baseKey = 233;
                break;

            case 57: // '9'
                baseKey = 75;
                break;

            case 58: // ':'
                baseKey = 156;
                break;

            case 59: // ';'
                baseKey = 111;
                break;

            case 60: // '<'
                baseKey = 45;
                break;

            case 61: // '='
                baseKey = 228;
                break;

            case 62: // '>'
                baseKey = 149;
                break;

            case 63: // '?'
                baseKey = 93;
                break;

            case 64: // '@'
                baseKey = 84;
                break;

            case 65: // 'A'
                baseKey = 168;
                break;

            case 66: // 'B'
                baseKey = 194;
                break;

            case 67: // 'C'
                baseKey = 238;
                break;

            case 68: // 'D'
                baseKey = 104;
                break;

            case 69: // 'E'
                baseKey = 166;
                break;

            case 70: // 'F'
                baseKey = 162;
                break;

            case 71: // 'G'
                baseKey = 247;
                break;

            case 72: // 'H'
                baseKey = 51;
                break;

            case 73: // 'I'
                baseKey = 239;
                break;

            case 74: // 'J'
                baseKey = 224;
                break;

            case 75: // 'K'
                baseKey = 165;
                break;

            case 76: // 'L'
                baseKey = 142;
                break;

            case 77: // 'M'
                baseKey = 181;
                break;

            case 78: // 'N'
                baseKey = 244;
                break;

            case 79: // 'O'
                baseKey = 148;
                break;

            case 80: // 'P'
                baseKey = 11;
                break;

            case 81: // 'Q'
                baseKey = 64;
                break;

            case 82: // 'R'
                baseKey = 56;
                break;

            case 83: // 'S'
                baseKey = 198;
                break;

            case 84: // 'T'
                baseKey = 192;
                break;

            case 85: // 'U'
                baseKey = 119;
                break;

            case 86: // 'V'
                baseKey = 61;
                break;

            case 87: // 'W'
                baseKey = 74;
                break;

            case 88: // 'X'
                baseKey = 31;
                break;

            case 89: // 'Y'
                baseKey = 85;
                break;

            case 90: // 'Z'
                baseKey = 160;
                break;

            case 91: // '['
                baseKey = 223;
                break;

            case 92: // '\\'
                baseKey = 130;
                break;

            case 93: // ']'
                baseKey = 55;
                break;

            case 94: // '^'
                baseKey = 30;
                break;

            case 95: // '_'
                baseKey = 8;
                break;

            case 96: // '`'
                baseKey = 203;
                break;

            case 97: // 'a'
                baseKey = 159;
                break;

            case 98: // 'b'
                baseKey = 88;
                break;

            case 99: // 'c'
                baseKey = 10;
                break;

            case 100: // 'd'
                baseKey = 132;
                break;

            case 101: // 'e'
                baseKey = 200;
                break;

            case 102: // 'f'
                baseKey = 32;
                break;

            case 103: // 'g'
                baseKey = 185;
                break;

            case 104: // 'h'
                baseKey = 145;
                break;

            case 105: // 'i'
                baseKey = 41;
                break;

            case 106: // 'j'
                baseKey = 175;
                break;

            case 107: // 'k'
                baseKey = 248;
                break;

            case 108: // 'l'
                baseKey = 49;
                break;

            case 109: // 'm'
                baseKey = 222;
                break;

            case 110: // 'n'
                baseKey = 78;
                break;

            case 111: // 'o'
                baseKey = 183;
                break;

            case 112: // 'p'
                baseKey = 221;
                break;

            case 113: // 'q'
                baseKey = 215;
                break;

            case 114: // 'r'
                baseKey = 255;
                break;

            case 115: // 's'
                baseKey = 135;
                break;

            case 116: // 't'
                baseKey = 99;
                break;

            case 117: // 'u'
                baseKey = 190;
                break;

            case 118: // 'v'
                baseKey = 53;
                break;

            case 119: // 'w'
                baseKey = 217;
                break;

            case 120: // 'x'
                baseKey = 127;
                break;

            case 121: // 'y'
                baseKey = 35;
                break;

            case 122: // 'z'
                baseKey = 63;
                break;

            case 123: // '{'
                baseKey = 243;
                break;

            case 124: // '|'
                baseKey = 214;
                break;

            case 125: // '}'
                baseKey = 234;
                break;

            case 126: // '~'
                baseKey = 54;
                break;

            case 127: // '\177'
                baseKey = 236;
                break;

            case 128: // '\200'
                baseKey = 76;
                break;

            case 129: // '\201'
                baseKey = 180;
                break;

            case 130: // '\202'
                baseKey = 225;
                break;

            case 131: // '\203'
                baseKey = 140;
                break;

            case 132: // '\204'
                baseKey = 17;
                break;

            case 133: // '\205'
                baseKey = 245;
                break;

            case 134: // '\206'
                baseKey = 71;
                break;

            case 135: // '\207'
                baseKey = 195;
                break;

            case 136: // '\210'
                baseKey = 52;
                break;

            case 137: // '\211'
                baseKey = 86;
                break;

            case 138: // '\212'
                baseKey = 112;
                break;

            case 139: // '\213'
                baseKey = 189;
                break;

            case 140: // '\214'
                baseKey = 62;
                break;

            case 141: // '\215'
                baseKey = 155;
                break;

            case 142: // '\216'
                baseKey = 241;
                break;

            case 143: // '\217'
                baseKey = 7;
                break;

            case 144: // '\220'
                baseKey = 29;
                break;

            case 145: // '\221'
                baseKey = 103;
                break;

            case 146: // '\222'
                baseKey = 253;
                break;

            case 147: // '\223'
                baseKey = 147;
                break;

            case 148: // '\224'
                baseKey = 46;
                break;

            case 149: // '\225'
                baseKey = 230;
                break;

            case 150: // '\226'
                baseKey = 163;
                break;

            case 151: // '\227'
                baseKey = 113;
                break;

            case 152: // '\230'
                baseKey = 174;
                break;

            case 153: // '\231'
                baseKey = 100;
                break;

            case 154: // '\232'
                baseKey = 65;
                break;

            case 155: // '\233'
                baseKey = 176;
                break;

            case 156: // '\234'
                baseKey = 254;
                break;

            case 157: // '\235'
                baseKey = 219;
                break;

            case 158: // '\236'
                baseKey = 136;
                break;

            case 159: // '\237'
                baseKey = 114;
                break;

            case 160: // '\240'
                baseKey = 20;
                break;

            case 161: // '\241'
                baseKey = 57;
                break;

            case 162: // '\242'
                baseKey = 210;
                break;

            case 163: // '\243'
                baseKey = 97;
                break;

            case 164: // '\244'
                baseKey = 153;
                break;

            case 165: // '\245'
                baseKey = 226;
                break;

            case 166: // '\246'
                baseKey = 126;
                break;

            case 167: // '\247'
                baseKey = 129;
                break;

            case 168: // '\250'
                baseKey = 77;
                break;

            case 169: // '\251'
                baseKey = 199;
                break;

            case 170: // '\252'
                baseKey = 128;
                break;

            case 171: // '\253'
                baseKey = 250;
                break;

            case 172: // '\254'
                baseKey = 25;
                break;

            case 173: // '\255'
                baseKey = 161;
                break;

            case 174: // '\256'
                baseKey = 120;
                break;

            case 175: // '\257'
                baseKey = 1;
                break;

            case 176: // '\260'
                baseKey = 209;
                break;

            case 177: // '\261'
                baseKey = 249;
                break;

            case 178: // '\262'
                baseKey = 4;
                break;

            case 179: // '\263'
                baseKey = 68;
                break;

            case 180: // '\264'
                baseKey = 121;
                break;

            case 181: // '\265'
                baseKey = 124;
                break;

            case 182: // '\266'
                baseKey = 151;
                break;

            case 183: // '\267'
                baseKey = 139;
                break;

            case 184: // '\270'
                baseKey = 73;
                break;

            case 185: // '\271'
                baseKey = 106;
                break;

            case 186: // '\272'
                baseKey = 138;
                break;

            case 187: // '\273'
                baseKey = 216;
                break;

            case 188: // '\274'
                baseKey = 146;
                break;

            case 189: // '\275'
                baseKey = 36;
                break;

            case 190: // '\276'
                baseKey = 204;
                break;

            case 191: // '\277'
                baseKey = 154;
                break;

            case 192: // '\300'
                baseKey = 13;
                break;

            case 193: // '\301'
                baseKey = 19;
                break;

            case 194: // '\302'
                baseKey = 67;
                break;

            case 195: // '\303'
                baseKey = 38;
                break;

            case 196: // '\304'
                baseKey = 167;
                break;

            case 197: // '\305'
                baseKey = 69;
                break;

            case 198: // '\306'
                baseKey = 40;
                break;

            case 199: // '\307'
                baseKey = 173;
                break;

            case 200: // '\310'
                baseKey = 48;
                break;

            case 201: // '\311'
                baseKey = 212;
                break;

            case 202: // '\312'
                baseKey = 197;
                break;

            case 203: // '\313'
                baseKey = 169;
                break;

            case 204: // '\314'
                baseKey = 172;
                break;

            case 205: // '\315'
                baseKey = 18;
                break;

            case 206: // '\316'
                baseKey = 193;
                break;

            case 207: // '\317'
                baseKey = 242;
                break;

            case 208: // '\320'
                baseKey = 47;
                break;

            case 209: // '\321'
                baseKey = 152;
                break;

            case 210: // '\322'
                baseKey = 60;
                break;

            case 211: // '\323'
                baseKey = 117;
                break;

            case 212: // '\324'
                baseKey = 105;
                break;

            case 213: // '\325'
                baseKey = 202;
                break;

            case 214: // '\326'
                baseKey = 235;
                break;

            case 215: // '\327'
                baseKey = 179;
                break;

            case 216: // '\330'
                baseKey = 229;
                break;

            case 217: // '\331'
                baseKey = 91;
                break;

            case 218: // '\332'
                baseKey = 125;
                break;

            case 219: // '\333'
                baseKey = 33;
                break;

            case 220: // '\334'
                baseKey = 95;
                break;

            case 221: // '\335'
                baseKey = 252;
                break;

            case 222: // '\336'
                baseKey = 246;
                break;

            case 223: // '\337'
                baseKey = 184;
                break;

            case 224: // '\340'
                baseKey = 37;
                break;

            case 225: // '\341'
                baseKey = 186;
                break;

            case 226: // '\342'
                baseKey = 171;
                break;

            case 227: // '\343'
                baseKey = 92;
                break;

            case 228: // '\344'
                baseKey = 59;
                break;

            case 229: // '\345'
                baseKey = 207;
                break;

            case 230: // '\346'
                baseKey = 177;
                break;

            case 231: // '\347'
                baseKey = 50;
                break;

            case 232: // '\350'
                baseKey = 205;
                break;

            case 233: // '\351'
                baseKey = 134;
                break;

            case 234: // '\352'
                baseKey = 206;
                break;

            case 235: // '\353'
                baseKey = 188;
                break;

            case 236: // '\354'
                baseKey = 118;
                break;

            case 237: // '\355'
                baseKey = 90;
                break;

            case 238: // '\356'
                baseKey = 9;
                break;

            case 239: // '\357'
                baseKey = 218;
                break;

            case 240: // '\360'
                baseKey = 157;
                break;

            case 241: // '\361'
                baseKey = 21;
                break;

            case 242: // '\362'
                baseKey = 164;
                break;

            case 243: // '\363'
                baseKey = 116;
                break;

            case 244: // '\364'
                baseKey = 158;
                break;

            case 245: // '\365'
                baseKey = 44;
                break;

            case 246: // '\366'
                baseKey = 182;
                break;

            case 247: // '\367'
                baseKey = 178;
                break;

            case 248: // '\370'
                baseKey = 109;
                break;

            case 249: // '\371'
                baseKey = 170;
                break;

            case 250: // '\372'
                baseKey = 6;
                break;

            case 251: // '\373'
                baseKey = 231;
                break;

            case 252: // '\374'
                baseKey = 143;
                break;

            case 253: // '\375'
                baseKey = 227;
                break;

            case 254: // '\376'
                baseKey = 87;
                break;
            }

            // The low byte of j minus baseKey, kept to 8 bits, since the subtraction binds before
            // & 0xff. For example, j = 2500 has low byte 196 and high byte 9, and j = -3949 masks
            // to 61587, with low byte 147 and high byte 240.
            int startKey = (j & 0xff) - baseKey & 0xff;
            // The second byte of j, after the same subtraction and masking, becomes the key for
            // odd positions.
            int endKey = ((j & 0xffff) >> 8) - baseKey & 0xff;
            // Even and odd positions use separate key streams, which alternate along the entry.
            for(int i1 = 0; i1 < charsToDecode.length; i1++) {
                if(i1 % 2 == 0) {
                    charsToDecode[i1] = (char)(charsToDecode[i1] ^ startKey);
                    // Rotates the 8-bit key left by five (for key 1: 1 << 5 = 32 and 1 >>> 3 = 0,
                    // giving 32) and folds in the char just decoded. Each key therefore depends on
                    // all earlier chars of its parity, so decoding must run front to back.
                    startKey = (startKey << 5 | startKey >>> 3) ^ charsToDecode[i1];
                    startKey &= 0xff;
                } else {
                    charsToDecode[i1] = (char)(charsToDecode[i1] ^ endKey);
                    endKey = (endKey << 5 | endKey >>> 3) ^ charsToDecode[i1];
                    endKey &= 0xff;
                }
            }

            // Interning makes equal results the same instance, so callers can compare them by
            // reference as well as by equals.
            decodedStrings[index] = (new String(charsToDecode)).intern();
        }
        // Returns the cached value, filled either just now or on an earlier call.
        return decodedStrings[index];
    }

}
