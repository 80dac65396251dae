/*
 * Exposes a list by index through an unmodifiable view, so AbstractList's mutators and the
 * iterators handed out both refuse changes.
 */
package immutable;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

public class ReadOnlyList<E> extends AbstractList<E> {
    private final List<E> elements;

    /**
     * The view reflects later changes made through the list passed in, because
     * Collections.unmodifiableList does not copy.
     */
    public ReadOnlyList(List<E> elements) {
        this.elements = Collections.unmodifiableList(elements);
    }

    @Override
    public E get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    /**
     * AbstractList's no-argument listIterator() also lands here with index 0; an index below 0 or
     * above size throws IndexOutOfBoundsException from the view.
     */
    @Override
    public ReadOnlyListIterator<E> listIterator(int index) {
        return new ReadOnlyListIterator<>(elements.listIterator(index));
    }
}
