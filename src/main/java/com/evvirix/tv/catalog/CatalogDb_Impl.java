/*
 * Concrete database for the channel catalog, backed by a single "channels" table. The invalidation
 * tracker watches that table with no shadow tables and no views. The open helper is a
 * PlatformOpenHelper on the file "catalog.db", whose open callback carries the config and a
 * ChannelTableHelper bound to this database. No auto-migrations are declared, ChannelStore is
 * listed with no type converters, and the store itself is created lazily once per instance.
 */
package com.evvirix.tv.catalog;

import android.content.Context;

import callbacks.CallbackHandle;

import app.catalog.ChannelStore;

import framework.PlatformOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import persistence.InvalidationTracker;
import persistence.OpenConfig;

import subtitle.cue.ChannelTableHelper;

import sqlite.OpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CatalogDb_Impl extends CatalogDb {
  // Lazily built cache for getChannelDao; volatile so the unlocked first check sees a fully
  // published instance.
  public volatile ChannelStore _channelDao;

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Both maps are empty, so only the "channels" table is tracked. This method runs from the
    // base-class field initializer and uses only `this` and locals, which keeps it independent of
    // this class's own fields.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "channels");
  }

  @Override
  public final OpenHelper createOpenHelper(OpenConfig config) {
    final ChannelTableHelper _tableHelper = new ChannelTableHelper(this);
    // The callback is filled with the config and table helper before it is handed to the platform
    // helper, so it is complete when the helper receives it.
    final CallbackHandle _openCallback = new CallbackHandle(6, 3);
    _openCallback.config = config;
    _openCallback.tableHelper = _tableHelper;
    final Context _context = config.context;
    // The context comes from the OpenConfig; "catalog.db" names the database file.
    return new PlatformOpenHelper(_context, "catalog.db", _openCallback);
  }

  @Override
  public final List getAutoMigrations(final Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public final Set<Class<?>> getRequiredAutoMigrationSpecs() {
    // Returns a fresh empty set, so no auto-migration spec classes are required.
    final HashSet<Class<?>> _autoMigrationSpecsSet = new HashSet<Class<?>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The only entry maps ChannelStore to an empty list, so it needs no type converters.
    _typeConvertersMap.put(ChannelStore.class, Collections.EMPTY_LIST);
    return _typeConvertersMap;
  }

  @Override
  public final ChannelStore getChannelDao() {
    // Double-checked creation: the fast path skips the lock once the store exists. Inside the
    // lock, the second null check stops two racing callers from each building their own
    // ChannelStore.
    if (_channelDao != null) {
      return _channelDao;
    } else {
      synchronized(this) {
        if(_channelDao == null) {
          _channelDao = new ChannelStore(this);
        }
        return _channelDao;
      }
    }
  }
}
