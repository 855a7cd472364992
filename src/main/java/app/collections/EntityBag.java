/*
 * Contract for an indexed collection: membership test, positional read, size, and in-place sorting
 * by a comparator.
 */
package app.collections;

import java.util.Comparator;

public interface EntityBag<E> {

    boolean contains(E item);

    E get(int index);

    int size();

    void sort(Comparator<E> comparator);

}
