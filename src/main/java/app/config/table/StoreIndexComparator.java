/*
 * Orders StoreItem rows by ascending index, for the sort in StoreTable.load.
 */
package app.config.table;

import java.util.Comparator;

final class StoreIndexComparator implements Comparator<StoreTable.StoreItem> {
	@Override
	public int compare(StoreTable.StoreItem o1, StoreTable.StoreItem o2) {
		return o1.index > o2.index ? 1 : (o1.index < o2.index ? -1 : 0);
	}
}
