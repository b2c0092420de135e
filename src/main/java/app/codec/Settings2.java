/*
 * Immutable snapshot of a SettingsBuilder's timestamp, source and three flags, copied once at
 * construction. The source is cast to SettingsSource, so a mismatched builder value throws
 * ClassCastException.
 */
package app.codec;

import support.SettingsBuilder;

public final class Settings2 {

    public final Long timestamp;
    public final SettingsSource source;
    public final Boolean enabled;
    public final Boolean visible;
    public final Boolean active;

    public Settings2(SettingsBuilder builder) {
        this.timestamp = builder.timestamp;
        this.source = (SettingsSource) builder.source;
        this.enabled = builder.enabled;
        this.visible = builder.visible;
        this.active = builder.active;
    }
}
