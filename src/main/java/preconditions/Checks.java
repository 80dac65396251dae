/*
 * Checks that an index lies from 0 inclusive to size exclusive and returns it unchanged so the
 * check can be used inline; a size of 0 rejects every index.
 */
package preconditions;

public final class Checks {
    public static int checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index " + index + " out of bounds for size " + size);
        }
        return index;
    }
}
