/*
 * Loads the descriptions of the supported relational data store types once from a classpath
 * resource, then keeps the registered types in an insertion-ordered map keyed by type ID. A type
 * is either stored directly or first stamped with the ID of the uploaded item it came from.
 * Listing, lookup and the not-yet-registered view all read that map under the object's lock. The
 * manifests of uploaded types are read from the files that UploadsManager finds.
 */
package com.esri.arcgis.discovery.admin.services.ads;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.dataspace.RelationalDatastoreType;
import com.esri.arcgis.discovery.admin.uploads.Item;
import com.esri.arcgis.discovery.admin.uploads.UploadsManager;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The site's registry of relational data store types, kept in memory. The types that the site supports
 * without an uploaded manifest are described in supportedRelationalDatastoreTypes.json beside this class.
 */
public class RelationalDatastoreTypeResourceManager {

  /**
   * getResourceAsStream resolves this name relative to this class's package.
   */
  private static final String SUPPORTED_TYPES = "supportedRelationalDatastoreTypes.json";

  private final UploadsManager uploadsManager;
  private final JSONObject supportedTypes;
  /**
   * Insertion order keeps listings in registration order, and every access is synchronized because
   * the map itself does not lock.
   */
  private final Map<String, RelationalDatastoreType> types = new LinkedHashMap<String, RelationalDatastoreType>();

  public RelationalDatastoreTypeResourceManager(UploadsManager uploadsManager) {
    this.uploadsManager = uploadsManager;
    // An I/O failure while reading is rethrown unchecked, so construction fails instead of leaving
    // supportedTypes unset.
    try (InputStream in = getClass().getResourceAsStream(SUPPORTED_TYPES)) {
      supportedTypes = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public synchronized RelationalDatastoreType[] getRegisteredRelationalDatastoreTypes() {
    return types.values().toArray(new RelationalDatastoreType[0]);
  }

  public synchronized JSONObject getRegisteredRelationalDatastoreTypesJson() {
    JSONArray list = new JSONArray();
    for (RelationalDatastoreType type : types.values()) {
      list.put(type.getPublicJson());
    }
    JSONObject json = new JSONObject();
    json.put("types", list);
    return json;
  }

  /**
   * @return the registered type, or null when no type has that ID.
   */
  public synchronized RelationalDatastoreType getRegisteredRelationalDatastoreType(String id) {
    return types.get(id);
  }

  /**
   * @return the descriptions of the supported types that are not registered yet, by type ID.
   */
  public synchronized JSONObject getYetRegisteredRelationalDatastoreTypesJson() {
    JSONObject json = new JSONObject();
    // Works from the supported descriptions, so a registered ID that is not supported never
    // appears here, and the registered ones are skipped.
    for (String id : supportedTypes.keySet()) {
      if (!types.containsKey(id)) {
        json.put(id, supportedTypes.get(id));
      }
    }
    return json;
  }

  /**
   * @return the dialect description of a supported type, or null when the type is not supported.
   */
  public JSONObject describeSupportedRelationalDatastoreType(String id) {
    org.json.JSONObject info = supportedTypes.optJSONObject(id);
    // Not synchronized, since it only reads supportedTypes, which nothing changes after
    // construction; it returns a fresh copy in the project's JSON type, so callers can change it
    // without touching the shared descriptions.
    return info == null ? null : new JSONObject(info.toString());
  }

  /**
   * @return the manifest of a type registered without an uploaded one: it names no dialect, so the
   *     description of the supported type is taken.
   */
  public JSONObject createDefaultManifest() {
    return new JSONObject();
  }

  /**
   * @return the manifest in the uploaded item.
   */
  public JSONObject getRelationalDatastoreTypeInfo(String itemId) throws AdminException, IOException {
    // Scans every upload in turn and lists the uploads folder again on each call; the item's file
    // must hold a JSON object, or the constructor throws JSONException.
    for (Item item : uploadsManager.getAllItems()) {
      if (item.getItemID().equals(itemId)) {
        return new JSONObject(Files.readString(item.getFile().toPath()));
      }
    }
    throw new AdminException("The uploaded item " + itemId + " was not found.");
  }

  /**
   * Registers a type that needs the uploaded manifest it came from, and keeps the item's ID with it.
   */
  public synchronized void registerRelationalDatastoreType(RelationalDatastoreType type, String itemId) {
    // The item ID is written into the type itself, and the type is then stored like any other.
    type.put(RelationalDatastoreType.UPLOADED_ITEM_ID, itemId);
    putRelationalDatastoreType(type);
  }

  /**
   * Adds the type, or replaces the one with its ID.
   */
  public synchronized void putRelationalDatastoreType(RelationalDatastoreType type) {
    // Keyed by getId(), and replacing an existing ID keeps its original place, because putting an
    // existing key into a LinkedHashMap does not change the insertion order.
    types.put(type.getId(), type);
  }

  public synchronized void unregisterRelationalDatastoreType(String id) {
    // Removing an unknown ID does nothing.
    types.remove(id);
  }
}
