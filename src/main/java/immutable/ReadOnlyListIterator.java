/*
 * Wraps another list iterator, passing every move and index query straight through, while the
 * three mutating methods always throw UnsupportedOperationException.
 */
package immutable;

import java.util.ListIterator;

/** A list iterator that refuses set, add and remove. */
public class ReadOnlyListIterator<E> implements ListIterator<E> {
    private final ListIterator<E> iterator;

    /**
     * Package-private, so only code in package immutable, such as ReadOnlyList, can wrap an
     * iterator.
     */
    ReadOnlyListIterator(ListIterator<E> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public E next() {
        return iterator.next();
    }

    @Override
    public boolean hasPrevious() {
        return iterator.hasPrevious();
    }

    @Override
    public E previous() {
        return iterator.previous();
    }

    @Override
    public int nextIndex() {
        return iterator.nextIndex();
    }

    @Override
    public int previousIndex() {
        return iterator.previousIndex();
    }

    /**
     * Throwing here leaves the wrapped iterator untouched, even when that iterator would itself
     * allow removal.
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(E element) {
        throw new UnsupportedOperationException();
    }
}
