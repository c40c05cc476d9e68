/*
 * A JSON object that describes one relational data store type under fixed keys, with typed reads
 * and setters over those keys. isValid requires an id and a dialectInfo object. getPublicJson
 * gives a copy that is fit to show outside the site.
 */
package com.esri.arcgis.discovery.admin.dataspace;

import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.util.StringUtil;

/**
 * A type of relational data store that the site knows, kept as JSON.
 */
public class RelationalDatastoreType extends JSONObject {

  public static final String ID = "id";
  public static final String PATH = "path";
  public static final String IS_CUSTOM = "isCustom";
  public static final String DIALECT_INFO = "dialectInfo";
  public static final String UPLOADED_ITEM_ID = "uploadedItemId";

  public String getId() {
    // An absent id gives null, not a default string.
    return optString(ID, null);
  }

  public String getUploadedItemId() {
    return optString(UPLOADED_ITEM_ID, null);
  }

  /**
   * @return a copy of the type without what only the site needs: the uploaded item it came from.
   */
  public JSONObject getPublicJson() {
    // Copies by printing and reparsing, so removing the key from the copy leaves this object
    // unchanged.
    JSONObject json = new JSONObject(toString());
    json.remove(UPLOADED_ITEM_ID);
    return json;
  }

  public void setPath(String path) {
    put(PATH, path);
  }

  public void setIsCustom(boolean isCustom) {
    put(IS_CUSTOM, isCustom);
  }

  public void setDialectInfo(JSONObject dialectInfo) {
    put(DIALECT_INFO, dialectInfo);
  }

  public boolean isValid() {
    // Fails for a missing or empty id, and for a dialectInfo that is absent or not an object.
    return !StringUtil.isEmpty(getId()) && optJSONObject(DIALECT_INFO) != null;
  }

  /**
   * @return whether the type needs the uploaded manifest it came from: a custom type does.
   */
  public boolean isUploadedItemRequired() {
    // A missing or false isCustom means false, so only types marked custom need their upload kept.
    return optBoolean(IS_CUSTOM);
  }
}
