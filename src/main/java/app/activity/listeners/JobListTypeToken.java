package app.activity.listeners;

import api.NamedTimestamp;

import reflect.TypeCapture;

import java.util.ArrayList;

/**
 * Captures the ArrayList of NamedTimestamp type at runtime.
 */
public final class JobListTypeToken extends TypeCapture<ArrayList<NamedTimestamp>> {
}
