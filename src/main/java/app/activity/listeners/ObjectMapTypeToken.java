/*
 * Gson type token capturing a map from string keys to any values.
 */
package app.activity.listeners;

import java.util.Map;

import com.google.gson.reflect.TypeToken;

public final class ObjectMapTypeToken extends TypeToken<Map<String, ? extends Object>> {
}
