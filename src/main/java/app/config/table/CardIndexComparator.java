/*
 * Orders catalog entries by ascending index. It compares the two ints rather than subtracting
 * them, so a large gap between indices cannot overflow the result.
 */
package app.config.table;

import java.util.Comparator;

final class CardIndexComparator implements Comparator<CardCatalog.CatalogEntry> {

    @Override
    public int compare(CardCatalog.CatalogEntry o1, CardCatalog.CatalogEntry o2) {
        if (o1.index > o2.index) {
            return 1;
        } else if (o1.index < o2.index) {
            return -1;
        } else {
            return 0;
        }
    }
}
