package com.esri.arcgis.discovery.admin.rest.services.webhooks;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.security.Permission;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebHook;
import com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebHookManager;
import com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebhookUtil;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.StringUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GISServiceWebhooksCollectionServlet extends HttpServlet {
    private GISServiceWebHookManager webhookManager = null;
    private static final String[] encodedStrings;

    private static final String[] decodedStrings;
    private static final long serialVersionUID = 1L;

    // builds the table of encrypted strings that decodeAsChar works on
    static {
        String[] strings = new String[56];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char pieceLength = '\u000b';
        int position = -1;
        int key = 14;
        boolean lastChunk = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += pieceLength;
            if (position < dataLength) {
                pieceLength = data.charAt(position);
                continue;
            }
            if (lastChunk) {
                break;
            }
            data = "";
            dataLength = data.length();
            pieceLength = '\u000b';
            position = -1;
            key = 114;
            lastChunk = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[56];
    }

    protected Logger logger = LoggerFactory.getSoapLogger(PathFinder.getDefaultLogHomeDir(), PathFinder.getEtcDir(false), PathFinder.getDefaultStatsDir());

    private GISServiceWebhooksHelper helper = new GISServiceWebhooksHelper();
    private ServiceManager serviceManager = null;
    
	/**
	 * @throws ServletException 
	 * @see Servlet#init(ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		try {
			webhookManager = SiteManager.getInstance().getGISServiceWebHookManager();
			serviceManager = SiteManager.getInstance().getServiceManager();
		} 
		catch(Exception e) { 			 
            throw new ServletException(e);
		}
	}

	/**
	 * @see HttpServlet#service(HttpServletRequest, HttpServletResponse)
	 */
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ResponseFormat[] formats = GISServiceWebhooksHelper.getResponseFormats();
		try {
			AdminRequest adminRequest = RequestUtil.getAdminRequest(request);
			try {
				if (!helper.hasAdminOrManageFSGPWebhookPrivilegesByService(request, serviceManager)) {
					throw new AdminException(AdminRestLogCode.NO_ADMIN_PRIVILEDGE.message());
				}
			} catch (Exception e) {
				throw e;
			}
			
			if (!GISServiceWebhookUtil.isWebhookEnabled()) {
				String WEBHOOKS_NOT_ENABLED_PAGE = decodeAsChar(1166, -15025);
				request.setAttribute(decodeAsChar(1191, -14341), decodeAsChar(1179, -12980));
				getServletContext().getRequestDispatcher(WEBHOOKS_NOT_ENABLED_PAGE).forward(request, response);
				return;
			}
			
			if (!GISServiceWebhookUtil.isWebhooksAllowed()) {
				String FREE_EDITION_PAGE = decodeAsChar(1158, -22011);
				request.setAttribute(decodeAsChar(1203, -29328), decodeAsChar(1214, 28063));
				getServletContext().getRequestDispatcher(FREE_EDITION_PAGE).forward(request, response);
				return;
			}
			
			Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
			Folder folder = RequestUtil.getFolder(request);
			String FEATURE_SERVICE_WEBHOOKS_PAGE = decodeAsChar(1157, 14064);
			List<String> uriTokens = adminRequest.getURITokens();
			if (!uriTokens.isEmpty()) {
				String resourceToken = uriTokens.remove(0);
				if (resourceToken.equalsIgnoreCase(decodeAsChar(1172, 28197))) {
					createWebhook (request, response);
					return;
				}
				else if (resourceToken.equalsIgnoreCase(decodeAsChar(1208, -26775))) {
					activateAllWebhooks (request, response);
					return;
				}
				else if (resourceToken.equalsIgnoreCase(decodeAsChar(1212, 23208))) {
					deactivateAllWebhooks (request, response);
					return;
				}
				else if (resourceToken.equalsIgnoreCase(decodeAsChar(1159, 11542))) {
					deleteAllWebhooks (request, response);
					return;
				}
				else{
					// request for a specific serviceWebhook
					GISServiceWebHook webHook = webhookManager.getWebhook(resourceToken, folder.getName(), service.getName(), service.getType());
					try {
						if(webHook == null){
							AdminMacros.throwResourceNotFoundException(resourceToken);
						}
					} catch (Exception e) {
						throw e;
					}
					request.setAttribute(RequestScopeAttributes.GIS_SERVICE_WEBHOOK,webHook);
					String WEBHOOK_URL_PAGE = decodeAsChar(1213, 9617);
					getServletContext().getNamedDispatcher(WEBHOOK_URL_PAGE).forward(request,response);
					return;
				}
			}
			      
			Set<GISServiceWebHook> allServiceWebhooks = webhookManager.getWebhooksForService(folder.getName(), service.getName(), service.getType());			
			request.setAttribute(RequestScopeAttributes.GIS_SERVICE_WEBHOOKS,allServiceWebhooks);
			
			switch (adminRequest.getResponseFormat()) {
			case JSON:
			case PJSON:
				JSONObject json = new JSONObject();
				if (allServiceWebhooks != null) {
					JSONArray a_webhooks = new JSONArray();
					for (GISServiceWebHook serviceWebhook : allServiceWebhooks) {				
						a_webhooks.put(GISServiceWebhooksHelper.returnFixedWebhook(serviceWebhook.toJSON()));					
						if (formats == null) 
							break;
					}
					json.put(decodeAsChar(1154, 1087), a_webhooks);
				}
				request.setAttribute(RequestScopeAttributes.JSON_RESPONSE, json);
				break;
			case HTML:
			default:
				getServletContext().getRequestDispatcher(FEATURE_SERVICE_WEBHOOKS_PAGE).forward(request, response);
			}
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	private void createWebhook(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String WEBHOOK_CREATE_PAGE = decodeAsChar(1162, -303);
		ResponseFormat[] formats = GISServiceWebhooksHelper.getResponseFormats();
		AdminRequest adminRequest = RequestUtil.getAdminRequest(request);
		Folder folder = RequestUtil.getFolder(request);
		Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
		String loggedInUser = helper.trimLoggedInUsername(adminRequest.getLoggedInUser());
		String resourceName = null;
		String type = null;
		String capabilities = null;
		if (service != null) {
			resourceName = service.getName();
			type = service.getType();
			capabilities = service.getCapabilities();				
		}
		
		// JSON responses only collect the message; other formats switch to the error page
		boolean reported;
		try {
			if (!helper.doFeatureServiceSupportWebhooks(folder.getName(), resourceName, type, capabilities, request)) {
				reported = false;
				if (adminRequest.getResponseFormat() == ResponseFormat.JSON
						|| adminRequest.getResponseFormat() == ResponseFormat.PJSON) {
					adminRequest.addMessage(decodeAsChar(1171, 25463));
					reported = formats != null;
				}
				if (!reported)
					WEBHOOK_CREATE_PAGE = decodeAsChar(1158, -22011);
			}
		} catch (Exception e) {
			throw e;
		}
		
		try {
			AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());
			if (!AdminMacros.postOnlyOperation(request, response, getServletContext(), WEBHOOK_CREATE_PAGE, null)) {
				return;
			}
		} catch (Exception e) {
			throw e;
		}
		
		GISServiceWebHook webhook = new GISServiceWebHook();
		try {
			String url = RequestUtil.getParameterIgnoreCase(decodeAsChar(1152, 12877), request);
			if (StringUtil.isEmpty(url)
					|| !url.toLowerCase().contains(decodeAsChar(1210, 21647))) {
				reported = false;
				if (adminRequest.getResponseFormat() == ResponseFormat.JSON
						|| adminRequest.getResponseFormat() == ResponseFormat.PJSON) {
					adminRequest.addMessage(decodeAsChar(1188, 20697));
					reported = formats != null;
				}
				if (!reported) {
					request.setAttribute(decodeAsChar(1203, -29328), decodeAsChar(1161, 17531));
					WEBHOOK_CREATE_PAGE = decodeAsChar(1158, -22011);
				}
			}
			String name = RequestUtil.getParameterIgnoreCase(decodeAsChar(1153, -4004), request);
			if(StringUtil.isEmpty(name) 
					|| !helper.isWebhookNameValid(name)) {
				reported = false;
				if (adminRequest.getResponseFormat() == ResponseFormat.JSON
						|| adminRequest.getResponseFormat() == ResponseFormat.PJSON) {
					adminRequest.addMessage(decodeAsChar(1184, 12567));
					reported = formats != null;
				}
				if (!reported) {
					request.setAttribute(decodeAsChar(1203, -29328), decodeAsChar(1186, -31785));
					WEBHOOK_CREATE_PAGE = decodeAsChar(1158, -22011);
				}
			}			
				
			String eventsToTrack ="";
			boolean incorrectData = false;
			if(!type.equals(decodeAsChar(1168, -9444)) || formats == null) {
				eventsToTrack = RequestUtil.getParameterIgnoreCase(decodeAsChar(1163, 32681), request);
				if(StringUtil.isEmpty(eventsToTrack))
					incorrectData = true;
				if (!incorrectData || formats == null) {
					eventsToTrack = eventsToTrack.replaceAll(decodeAsChar(1185, 9566), "");
					if (type.equals(decodeAsChar(1167, 5264))
							|| type.equals(decodeAsChar(1177, -11528))) {
						for (String substring : eventsToTrack.split("")) {
							if (!validChars.contains(substring))
								incorrectData = true;
							if (formats == null)
								break;
						}
					}
				}
			}
			if (incorrectData) {
				reported = false;
				if (adminRequest.getResponseFormat() == ResponseFormat.JSON
						|| adminRequest.getResponseFormat() == ResponseFormat.PJSON) {
					adminRequest.addMessage(decodeAsChar(1189, 31345));
					reported = formats != null;
				}
				if (!reported) {
					request.setAttribute(decodeAsChar(1203, -29328), decodeAsChar(1173, -8125));
					WEBHOOK_CREATE_PAGE = decodeAsChar(1158, -22011);
				}
			}
			if (WEBHOOK_CREATE_PAGE.contains(decodeAsChar(1203, -29328))) {
				getServletContext().getRequestDispatcher(WEBHOOK_CREATE_PAGE).forward(request, response);
				return;
			}
			if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), WEBHOOK_CREATE_PAGE))
				return;
			
			String description = RequestUtil.getParameterIgnoreCase(decodeAsChar(1201, 14248), request);
			description = description != null ? description : "";
			String method = RequestUtil.getParameterIgnoreCase(decodeAsChar(1175, -8210), request);
			List<String> validMethods = Arrays.asList(decodeAsChar(1170, -16198), decodeAsChar(1215, 11889));
			if (!validMethods.contains(method))
				method = decodeAsChar(1165, -21014);
			String dataFormat = RequestUtil.getParameterIgnoreCase(decodeAsChar(1190, 25298), request);
			List<String> validDataFormats = Arrays.asList(decodeAsChar(1183, 23813), decodeAsChar(1200, 21054));
			if (!validDataFormats.contains(dataFormat))
				dataFormat = decodeAsChar(1176, 10208);
			boolean active =  Boolean.parseBoolean(RequestUtil.getParameterIgnoreCase(decodeAsChar(1160, -32584), request));
			
			String s_schedule = decodeAsChar(1182, -5797);
			if(!type.equals(decodeAsChar(1164, 28502))) {
				s_schedule = RequestUtil.getParameterIgnoreCase(decodeAsChar(1187, -7962), request);
			}
			JSONObject schedule = null;	
			try {				
				if (!StringUtil.isEmpty(s_schedule)) {
					schedule = new JSONObject (s_schedule);
				}			
				else
					schedule = helper.scheduleInfo();
			}
			catch (Exception e){
				schedule = helper.scheduleInfo();
			}
			String webhookId = UUID.randomUUID().toString();
			Date created = new Date();
			Date modified = new Date();
			webhook  = new GISServiceWebHook (webhookId, name, folder.getName(), resourceName, type, eventsToTrack, url, description, active, method,
							schedule, dataFormat, created, modified, loggedInUser, loggedInUser);
			boolean webhookCreated = webhookManager.createWebhook(webhook, description, request);
			if (!webhookCreated) {
				if (request.getAttribute(decodeAsChar(1203, -29328))
						.equals(decodeAsChar(1155, -24767))) {
					reported = false;
					if (adminRequest.getResponseFormat() == ResponseFormat.JSON
							|| adminRequest.getResponseFormat() == ResponseFormat.PJSON) {
						adminRequest.addMessage(decodeAsChar(1204, -4815));
						reported = formats != null;
					}
					if (!reported)
						WEBHOOK_CREATE_PAGE = decodeAsChar(1158, -22011);
				}
				if (request.getAttribute(decodeAsChar(1203, -29328))
						.equals(decodeAsChar(1202, -22271))) {
					reported = false;
					if (adminRequest.getResponseFormat() == ResponseFormat.JSON
							|| adminRequest.getResponseFormat() == ResponseFormat.PJSON) {
						adminRequest.addMessage(decodeAsChar(1211, 27861) + url
								+ decodeAsChar(1181, 15480) + name);
						reported = formats != null;
					}
					if (!reported)
						WEBHOOK_CREATE_PAGE = decodeAsChar(1158, -22011);
				}
			}
			if (WEBHOOK_CREATE_PAGE.contains(decodeAsChar(1203, -29328))) {
				getServletContext().getRequestDispatcher(WEBHOOK_CREATE_PAGE).forward(request, response);
				return;
			}
			if(AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), WEBHOOK_CREATE_PAGE))
				return;
		} catch (Exception e) {
			adminRequest.addMessage(e.getMessage());
			if(AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), WEBHOOK_CREATE_PAGE))
				return;
		}
		if (adminRequest.getResponseFormat() == ResponseFormat.HTML) {
			AdminMacros.redirectToParent(request, response);
			return;
		}
		AdminMacros.sendJSONResponseSuccess (GISServiceWebhooksHelper.returnFixedWebhook(webhook.toJSON()), request);
	}
	
	private void activateAllWebhooks(HttpServletRequest request,
			HttpServletResponse response) throws Exception {		
		String ACTIVATE_ALL_WEBHOOKS_PAGE = decodeAsChar(1169, -29992);		
		AdminRequest adminRequest = RequestUtil.getAdminRequest(request);
		Folder folder = RequestUtil.getFolder(request);
		Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
		String loggedInUser = helper.trimLoggedInUsername(adminRequest.getLoggedInUser());
		String resourceName = null;
		String type = null;
		if (service != null) {
			resourceName = service.getName();
			type = service.getType();
		}
			
		try {
			AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());
			if (!AdminMacros.postOnlyOperation(request, response, getServletContext(),	ACTIVATE_ALL_WEBHOOKS_PAGE, null)) {				
				return;
			}	
		} catch (Exception e) {
			throw e;
		}

		try {
			webhookManager.activateAllWebhooks(folder.getName(), resourceName, type, loggedInUser);
		} catch (Exception e) {
			adminRequest.addMessage(e.getMessage());
			if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(),
					ACTIVATE_ALL_WEBHOOKS_PAGE)) {				
				return;
			}
		}
		if (adminRequest.getResponseFormat() == ResponseFormat.HTML) {
			AdminMacros.redirectToParent(request, response);
			return;
		}
		AdminMacros.setJSONResponseSuccess (null, request);
	}
	
	private void deactivateAllWebhooks(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String DEACTIVATE_ALL_WEBHOOKS_PAGE = decodeAsChar(1180, -8709);
		AdminRequest adminRequest = RequestUtil.getAdminRequest(request);
		Folder folder = RequestUtil.getFolder(request);
		Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
		String loggedInUser = helper.trimLoggedInUsername(adminRequest.getLoggedInUser());
		String resourceName = null;
		String type = null;
		if (service != null) {
			resourceName = service.getName();
			type = service.getType();				
		}
		try {
			AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());
			if (!AdminMacros.postOnlyOperation(request, response, getServletContext(), DEACTIVATE_ALL_WEBHOOKS_PAGE, null)) {
				return;
			}
		} catch (Exception e) {
			throw e;
		}

		try {
			webhookManager.deactivateAllWebhooks(folder.getName(), resourceName, type, loggedInUser);
		} catch (Exception e) {
			adminRequest.addMessage(e.getMessage());
			if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), DEACTIVATE_ALL_WEBHOOKS_PAGE))
				return;
		}
		if (adminRequest.getResponseFormat() == ResponseFormat.HTML) {
			AdminMacros.redirectToParent(request, response);
			return;
		}
		AdminMacros.setJSONResponseSuccess (null, request);
	}	
	
	private void deleteAllWebhooks(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String DELETE_ALL_WEBHOOKS_PAGE = decodeAsChar(1209, 19636);		
		AdminRequest adminRequest = RequestUtil.getAdminRequest(request);
		Folder folder = RequestUtil.getFolder(request);
		Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
		String resourceName = null;
		String type = null;
		
		if (service != null) {
			resourceName = service.getName();
			type = service.getType();				
		}
		try {
			AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());
			if (!AdminMacros.postOnlyOperation(request, response, getServletContext(), DELETE_ALL_WEBHOOKS_PAGE, null)) {
				return;
			}
		} catch (Exception e) {
			throw e;
		}

		try {			
			webhookManager.deleteAllWebhooks(folder.getName(), resourceName, type);
		} catch (Exception e) {
			adminRequest.addMessage(e.getMessage());
			if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), DELETE_ALL_WEBHOOKS_PAGE)) 
				return;			
		}
		if (adminRequest.getResponseFormat() == ResponseFormat.HTML) {
			AdminMacros.redirectToParent(request, response);
			return;
		}
		AdminMacros.setJSONResponseSuccess (null, request);
	}
	
	public JSONObject toJSON(Permission perm) {
		JSONObject json = new JSONObject();
		json.put(decodeAsChar(1178, 1354), perm.getPrincipal());
		json.put(decodeAsChar(1174, -26433), perm.getRule().toJSON());
		json.put(decodeAsChar(1205, 31674), perm.getResource()
				.getChildURLAsNullIfRoot());
		json.put(decodeAsChar(1156, -22173), perm.getOperation());
		return json;
	}	 

	// decrypts and caches the string with the given id
	private static String decodeAsChar(int id, int key) {
		int index = (id ^ 0x497) & 0xffff;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int seed;
			switch (chars[0] & 0xff) {
			case 0: seed = 189; break;
			case 1: seed = 87; break;
			case 2: seed = 119; break;
			case 3: seed = 49; break;
			case 4: seed = 130; break;
			case 5: seed = 164; break;
			case 6: seed = 155; break;
			case 7: seed = 71; break;
			case 8: seed = 216; break;
			case 9: seed = 223; break;
			case 10: seed = 233; break;
			case 11: seed = 169; break;
			case 12: seed = 67; break;
			case 13: seed = 227; break;
			case 14: seed = 220; break;
			case 15: seed = 148; break;
			case 16: seed = 217; break;
			case 17: seed = 212; break;
			case 18: seed = 58; break;
			case 19: seed = 231; break;
			case 20: seed = 4; break;
			case 21: seed = 237; break;
			case 22: seed = 99; break;
			case 23: seed = 127; break;
			case 24: seed = 117; break;
			case 25: seed = 14; break;
			case 26: seed = 172; break;
			case 27: seed = 215; break;
			case 28: seed = 83; break;
			case 29: seed = 28; break;
			case 30: seed = 179; break;
			case 31: seed = 243; break;
			case 32: seed = 64; break;
			case 33: seed = 203; break;
			case 34: seed = 100; break;
			case 35: seed = 31; break;
			case 36: seed = 44; break;
			case 37: seed = 182; break;
			case 38: seed = 48; break;
			case 39: seed = 206; break;
			case 40: seed = 147; break;
			case 41: seed = 126; break;
			case 42: seed = 85; break;
			case 43: seed = 211; break;
			case 44: seed = 235; break;
			case 45: seed = 43; break;
			case 46: seed = 166; break;
			case 47: seed = 228; break;
			case 48: seed = 81; break;
			case 49: seed = 230; break;
			case 50: seed = 247; break;
			case 51: seed = 66; break;
			case 52: seed = 7; break;
			case 53: seed = 107; break;
			case 54: seed = 156; break;
			case 55: seed = 193; break;
			case 56: seed = 128; break;
			case 57: seed = 178; break;
			case 58: seed = 214; break;
			case 59: seed = 248; break;
			case 60: seed = 208; break;
			case 61: seed = 91; break;
			case 62: seed = 204; break;
			case 63: seed = 80; break;
			case 64: seed = 222; break;
			case 65: seed = 68; break;
			case 66: seed = 150; break;
			case 67: seed = 108; break;
			case 68: seed = 202; break;
			case 69: seed = 196; break;
			case 70: seed = 111; break;
			case 71: seed = 54; break;
			case 72: seed = 232; break;
			case 73: seed = 185; break;
			case 74: seed = 162; break;
			case 75: seed = 153; break;
			case 76: seed = 23; break;
			case 77: seed = 82; break;
			case 78: seed = 175; break;
			case 79: seed = 109; break;
			case 80: seed = 143; break;
			case 81: seed = 201; break;
			case 82: seed = 183; break;
			case 83: seed = 18; break;
			case 84: seed = 225; break;
			case 85: seed = 221; break;
			case 86: seed = 131; break;
			case 87: seed = 168; break;
			case 88: seed = 173; break;
			case 89: seed = 163; break;
			case 90: seed = 0; break;
			case 91: seed = 61; break;
			case 92: seed = 37; break;
			case 93: seed = 124; break;
			case 94: seed = 213; break;
			case 95: seed = 79; break;
			case 96: seed = 63; break;
			case 97: seed = 167; break;
			case 98: seed = 224; break;
			case 99: seed = 57; break;
			case 100: seed = 240; break;
			case 101: seed = 104; break;
			case 102: seed = 115; break;
			case 103: seed = 62; break;
			case 104: seed = 21; break;
			case 105: seed = 191; break;
			case 106: seed = 52; break;
			case 107: seed = 218; break;
			case 108: seed = 171; break;
			case 109: seed = 53; break;
			case 110: seed = 93; break;
			case 111: seed = 253; break;
			case 112: seed = 138; break;
			case 113: seed = 209; break;
			case 114: seed = 106; break;
			case 115: seed = 59; break;
			case 116: seed = 149; break;
			case 117: seed = 60; break;
			case 118: seed = 110; break;
			case 119: seed = 95; break;
			case 120: seed = 250; break;
			case 121: seed = 205; break;
			case 122: seed = 74; break;
			case 123: seed = 45; break;
			case 124: seed = 123; break;
			case 125: seed = 78; break;
			case 126: seed = 187; break;
			case 127: seed = 160; break;
			case 128: seed = 252; break;
			case 129: seed = 244; break;
			case 130: seed = 137; break;
			case 131: seed = 120; break;
			case 132: seed = 180; break;
			case 133: seed = 76; break;
			case 134: seed = 158; break;
			case 135: seed = 46; break;
			case 136: seed = 19; break;
			case 137: seed = 10; break;
			case 138: seed = 22; break;
			case 139: seed = 77; break;
			case 140: seed = 114; break;
			case 141: seed = 197; break;
			case 142: seed = 219; break;
			case 143: seed = 35; break;
			case 144: seed = 112; break;
			case 145: seed = 141; break;
			case 146: seed = 38; break;
			case 147: seed = 176; break;
			case 148: seed = 103; break;
			case 149: seed = 146; break;
			case 150: seed = 145; break;
			case 151: seed = 16; break;
			case 152: seed = 241; break;
			case 153: seed = 239; break;
			case 154: seed = 136; break;
			case 155: seed = 210; break;
			case 156: seed = 47; break;
			case 157: seed = 50; break;
			case 158: seed = 69; break;
			case 159: seed = 159; break;
			case 160: seed = 41; break;
			case 161: seed = 12; break;
			case 162: seed = 89; break;
			case 163: seed = 70; break;
			case 164: seed = 245; break;
			case 165: seed = 9; break;
			case 166: seed = 229; break;
			case 167: seed = 200; break;
			case 168: seed = 181; break;
			case 169: seed = 140; break;
			case 170: seed = 118; break;
			case 171: seed = 13; break;
			case 172: seed = 188; break;
			case 173: seed = 174; break;
			case 174: seed = 154; break;
			case 175: seed = 184; break;
			case 176: seed = 11; break;
			case 177: seed = 86; break;
			case 178: seed = 29; break;
			case 179: seed = 26; break;
			case 180: seed = 170; break;
			case 181: seed = 151; break;
			case 182: seed = 254; break;
			case 183: seed = 24; break;
			case 184: seed = 90; break;
			case 185: seed = 8; break;
			case 186: seed = 236; break;
			case 187: seed = 27; break;
			case 188: seed = 116; break;
			case 189: seed = 125; break;
			case 190: seed = 75; break;
			case 191: seed = 65; break;
			case 192: seed = 5; break;
			case 193: seed = 97; break;
			case 194: seed = 2; break;
			case 195: seed = 157; break;
			case 196: seed = 17; break;
			case 197: seed = 186; break;
			case 198: seed = 129; break;
			case 199: seed = 199; break;
			case 200: seed = 51; break;
			case 201: seed = 135; break;
			case 202: seed = 1; break;
			case 203: seed = 32; break;
			case 204: seed = 101; break;
			case 205: seed = 144; break;
			case 206: seed = 165; break;
			case 207: seed = 198; break;
			case 208: seed = 6; break;
			case 209: seed = 207; break;
			case 210: seed = 133; break;
			case 211: seed = 134; break;
			case 212: seed = 96; break;
			case 213: seed = 161; break;
			case 214: seed = 40; break;
			case 215: seed = 246; break;
			case 216: seed = 15; break;
			case 217: seed = 242; break;
			case 218: seed = 152; break;
			case 219: seed = 121; break;
			case 220: seed = 94; break;
			case 221: seed = 113; break;
			case 222: seed = 39; break;
			case 223: seed = 226; break;
			case 224: seed = 192; break;
			case 225: seed = 3; break;
			case 226: seed = 238; break;
			case 227: seed = 30; break;
			case 228: seed = 194; break;
			case 229: seed = 20; break;
			case 230: seed = 84; break;
			case 231: seed = 190; break;
			case 232: seed = 139; break;
			case 233: seed = 234; break;
			case 234: seed = 255; break;
			case 235: seed = 42; break;
			case 236: seed = 36; break;
			case 237: seed = 195; break;
			case 238: seed = 88; break;
			case 239: seed = 122; break;
			case 240: seed = 249; break;
			case 241: seed = 132; break;
			case 242: seed = 55; break;
			case 243: seed = 72; break;
			case 244: seed = 142; break;
			case 245: seed = 33; break;
			case 246: seed = 102; break;
			case 247: seed = 251; break;
			case 248: seed = 56; break;
			case 249: seed = 34; break;
			case 250: seed = 92; break;
			case 251: seed = 177; break;
			case 252: seed = 105; break;
			case 253: seed = 98; break;
			case 254: seed = 25; break;
			default: seed = 73; break;
			}
			int evenKey = (key & 0xff) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((key & 0xffff) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}

	private static final List<String> validChars = Arrays.asList(decodeAsChar(1207, -3263).split(decodeAsChar(1206, 22485)));
    
}
