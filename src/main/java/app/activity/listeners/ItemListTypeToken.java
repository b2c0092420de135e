package app.activity.listeners;

import api.NamedTimestamp;

import java.util.ArrayList;

import reflect.GenericType;

/**
 * Subclassing keeps ArrayList<NamedTimestamp> in the generic superclass, which erasure would
 * otherwise drop.
 */
public final class ItemListTypeToken extends GenericType<ArrayList<NamedTimestamp>> { }
