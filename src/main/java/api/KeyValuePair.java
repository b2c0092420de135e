/*
 * Plain mutable pair of a string key and a string value, with no logic.
 */
package api;

public final class KeyValuePair {
    public String key;

    public String value;
}
