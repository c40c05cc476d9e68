/*
 * Tests RelationalDatastoreTypeResourceManager, which keeps the registered relational datastore
 * types by id. It lists the supported types not yet registered and reads type manifests from
 * uploaded items. Each manager reads uploads through an UploadsManager rooted at a temporary
 * folder. An upload item is then simply a subfolder named by its item id.
 */
package com.esri.arcgis.discovery.admin.services.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.dataspace.RelationalDatastoreType;
import com.esri.arcgis.discovery.admin.uploads.UploadsManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RelationalDatastoreTypeResourceManagerTest {

  @Rule
  public TemporaryFolder uploads = new TemporaryFolder();

  private RelationalDatastoreTypeResourceManager manager() {
    // TemporaryFolder gives each test a fresh empty root and removes it afterwards, so
    // registrations and uploads never leak between tests.
    return new RelationalDatastoreTypeResourceManager(new UploadsManager(uploads.getRoot()));
  }

  private static RelationalDatastoreType type(String id, String name) {
    RelationalDatastoreType type = new RelationalDatastoreType();
    // A type is a map keyed by ID; the manager indexes it by that value, so two types with the
    // same ID are one entry.
    type.put(RelationalDatastoreType.ID, id);
    type.put("name", name);
    return type;
  }

  @Test
  public void registersReplacesAndUnregisters() {
    RelationalDatastoreTypeResourceManager manager = manager();
    manager.registerRelationalDatastoreType(type("custom", "first"), "item1");
    assertEquals("item1", manager.getRegisteredRelationalDatastoreType("custom").getUploadedItemId());
    // register keeps the uploaded item id with the type, but the JSON listing leaves it out.
    assertFalse(manager.getRegisteredRelationalDatastoreTypesJson().toString().contains("item1"));

    manager.putRelationalDatastoreType(type("custom", "second"));
    // put with an existing id replaces the entry: the count stays 1 and the name becomes "second".
    assertEquals(1, manager.getRegisteredRelationalDatastoreTypes().length);
    assertEquals("second", manager.getRegisteredRelationalDatastoreType("custom").getString("name"));

    manager.unregisterRelationalDatastoreType("custom");
    assertNull(manager.getRegisteredRelationalDatastoreType("custom"));
    assertEquals(0, manager.getRegisteredRelationalDatastoreTypes().length);
  }

  @Test
  public void notYetRegisteredListLeavesOutRegisteredTypes() {
    RelationalDatastoreTypeResourceManager manager = manager();
    // The not-yet-registered list starts from the built-in supported ids such as postgresql and
    // oracle and drops each id once a type with it is registered.
    assertTrue(manager.getYetRegisteredRelationalDatastoreTypesJson().has("postgresql"));
    manager.putRelationalDatastoreType(type("postgresql", "PostgreSQL"));
    assertFalse(manager.getYetRegisteredRelationalDatastoreTypesJson().has("postgresql"));
    assertTrue(manager.getYetRegisteredRelationalDatastoreTypesJson().has("oracle"));
  }

  @Test
  public void unknownIdsFindNothing() {
    RelationalDatastoreTypeResourceManager manager = manager();
    assertNull(manager.getRegisteredRelationalDatastoreType("nosuchtype"));
    assertNull(manager.describeSupportedRelationalDatastoreType("nosuchtype"));
    // Unknown type ids give null, but an unknown upload item throws AdminException because its
    // folder cannot be read.
    assertThrows(AdminException.class, () -> manager.getRelationalDatastoreTypeInfo("nosuchitem"));
  }

  @Test
  public void readsTheManifestOfAnUploadedItem() throws Exception {
    File item = uploads.newFolder("item7");
    // The manifest is the JSON file inside the item's folder, here giving id "mine" for item7.
    Files.writeString(new File(item, "mine.json").toPath(), "{\"id\": \"mine\"}");
    assertEquals("mine", manager().getRelationalDatastoreTypeInfo("item7").getString("id"));
  }
}
