/*
 * Plain mutable pair of a string id and a long timestamp, with no logic.
 */
package api;

public final class NamedTimestamp {
    public String id;
    public long timestamp;
}
