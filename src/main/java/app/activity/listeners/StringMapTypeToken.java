package app.activity.listeners;

import java.util.Map;

import typetoken.TypeCapture;

/**
 * Exists only so that Map<String, ? extends String> is preserved as this class's superclass type
 * argument.
 */
public final class StringMapTypeToken extends TypeCapture<Map<String, ? extends String>> {
}
