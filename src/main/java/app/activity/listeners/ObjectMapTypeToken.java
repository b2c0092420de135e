package app.activity.listeners;

import java.util.Map;

import typetoken.TypeCapture;

/**
 * Exists only so that Map<String, ? extends Object> is preserved as this class's superclass type
 * argument.
 */
public final class ObjectMapTypeToken extends TypeCapture<Map<String, ? extends Object>> {
}
