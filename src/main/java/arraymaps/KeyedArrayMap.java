/*
 * A plain HashMap subclass that adds no fields or methods.
 */
package arraymaps;

import java.util.HashMap;

public class KeyedArrayMap<K, V> extends HashMap<K, V> {
}
