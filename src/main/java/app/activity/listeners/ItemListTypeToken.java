/*
 * Gson type token for deserializing an ArrayList of NamedTimestamp.
 */
package app.activity.listeners;

import api.NamedTimestamp;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

public final class ItemListTypeToken extends TypeToken<ArrayList<NamedTimestamp>> { }
