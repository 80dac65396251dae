/*
 * An immutable key and value pair of event metadata.
 */
package eventstore;

public class EventMetadata {
    public final String key;
    public final String value;

    public EventMetadata(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
