/*
 * Growable array-backed list that implements EntityBag. Elements occupy slots 0 to size-1, and the
 * backing array is replaced by a larger copy whenever a write would overflow it. Lookups and
 * removals compare by reference (==), not equals. Removal fills the gap with the last element, so
 * order is not kept after remove, while add and pop work at the tail in constant time.
 */
package app.collections;

import java.util.Arrays;
import java.util.Comparator;

public class ResizableArray<E> implements EntityBag<E> {
    @SuppressWarnings("unchecked")
    private E[] items;
    /**
     * Count of live elements; only slots below this index are searched, sorted or cleared.
     */
    private int size = 0;

    public ResizableArray() {
        this(64);
    }

    public ResizableArray(int capacity) {
        //noinspection unchecked
        this.items = (E[]) new Object[capacity];
    }

    /**
     * Copies the whole current array into the new one, so n must be at least items.length or the
     * copy throws.
     */
    private void resize(int n) {
        //noinspection unchecked
        E[] newA = (E[]) new Object[n];
        System.arraycopy(items, 0, newA, 0, items.length);
        items = newA;
    }

    private void grow() {
        // Grows by roughly half plus one; for example 64 becomes 97, and a zero-capacity array
        // becomes 1 instead of staying at 0.
        resize(3 * items.length / 2 + 1);
    }

    public void clear() {
        for (int i = 0; i < size; i++) {
            items[i] = null;
        }
        size = 0;
    }

    public void ensureCapacity(int n) {
        // Allocates double the requested count, so asking for 64 on a 64-slot array leaves 128
        // slots.
        if (n >= items.length) resize(2 * n);
    }

    public void set(int i, E t) {
        if (i >= items.length) {
            resize(2 * i);
        }
        // The logical size becomes i + 1 whatever it was before, so setting a low index drops the
        // later slots from size, contains and sort.
        size = i + 1;
        items[i] = t;
    }

    public void add(E t) {
        if (size == items.length) grow();
        items[size++] = t;
    }

    public int capacity() {
        return items.length;
    }

    public boolean hasIndex(int idx) {
        // Checks against capacity, not size, so an index past the last element can still report
        // true.
        return idx < capacity();
    }

    public boolean remove(E t) {
        //slow lookup
        for (int i = 0; this.size > i; i++) {
            if (t == items[i]) {
                // Swap-with-last removal: the tail element moves into slot i and the tail slot is
                // nulled, keeping slots 0 to size-1 dense.
                items[i] = items[size = size - 1];
                items[size] = null;
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public boolean contains(E item) {
        for (int i = 0, itemsSize = size; itemsSize > i; i++) {
            if (item == items[i]) {
                return true;
            }
        }
        return false;
    }

    public E pop() {
        // Returns null on an empty list instead of throwing.
        if (size > 0) {
            E item = items[size = size - 1];
            items[size] = null;
            return item;
        }
        return null;
    }

    @Override
    public E get(int i) {
        return items[i];
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public void sort(Comparator<E> tComparator) {
        // Sorts only the live range, so the null slots past size never reach the comparator.
        Arrays.sort(items, 0, size, tComparator);
    }
}
