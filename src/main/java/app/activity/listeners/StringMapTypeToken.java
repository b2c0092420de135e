/*
 * Gson type token capturing a map from string keys to string values.
 */
package app.activity.listeners;

import java.util.Map;

import com.google.gson.reflect.TypeToken;

public final class StringMapTypeToken extends TypeToken<Map<String, ? extends String>> {
}
