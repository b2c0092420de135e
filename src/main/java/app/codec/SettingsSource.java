package app.codec;

/**
 * The source that Settings2 holds.
 */
public final class SettingsSource {
}
