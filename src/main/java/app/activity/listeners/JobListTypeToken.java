package app.activity.listeners;

import api.NamedTimestamp;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Captures the ArrayList of NamedTimestamp type at runtime.
 */
public final class JobListTypeToken extends TypeToken<ArrayList<NamedTimestamp>> {
}
