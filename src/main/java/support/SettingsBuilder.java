/*
 * Plain mutable holder whose fields are boxed, so any value left unset stays null.
 */
package support;

/**
 * Collects the values that app.codec.Settings2 copies at construction.
 */
public final class SettingsBuilder {
    public Long timestamp;
    public Object source;
    public Boolean enabled;
    public Boolean visible;
    public Boolean active;
}
