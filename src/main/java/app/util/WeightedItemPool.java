/*
 * Picks item ids at random with probability proportional to positive integer weights. Each item
 * owns a half-open range [start, end) on a line from 0 to totalWeight, stored as a Vector2's x and
 * y; the ranges tile the line without gaps, and setWeight keeps that true by shifting later ranges
 * whenever one changes. pollItem draws a point on the line and returns the item whose range holds
 * it.
 */
package app.util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntMap;

public class WeightedItemPool {
	private int totalWeight = 0;
	private IntMap<Vector2> ranges = new IntMap<Vector2>();

    public void clear() {
        totalWeight = 0;
        ranges.clear();
    }
    /**
     * Adding an id already present merges weights and moves it to the end: with A [0,3) and B
     * [3,8), addItem(A, 2) removes A, shifts B to [0,5), then places A at [5,10).
     */
    public void addItem(int itemId, int weight) {
        if(weight <= 0) {
            throw new IllegalStateException("probability must be great than 0.");
        }
        weight += getWeight(itemId);
        removeItem(itemId);
        int start = totalWeight;
        int end = start + weight;
        totalWeight = end;
        ranges.put(itemId, new Vector2(start, end));
    }
    public void copyFrom(WeightedItemPool other) {
        // Each range is copied into a new Vector2, so later changes to either pool leave the other
        // alone.
        this.ranges.clear();
        this.totalWeight = other.totalWeight;
        for (IntMap.Entry<Vector2> entry : other.ranges.entries()) {
            this.ranges.put(entry.key, new Vector2(entry.value));
        }
    }
    public void addAll(int[] itemIds, int[] weights) {
        for(int i = 0; i < itemIds.length; ++i) {
            addItem(itemIds[i], weights[i]);
        }
    }
    public boolean containsItem(int itemId) {
        return ranges.containsKey(itemId);
    }
    public int getWeight(int itemId) {
        Vector2 probabilityRange = ranges.get(itemId);
        if (probabilityRange == null) {
            return 0;
        } else {
            return (int) (probabilityRange.y - probabilityRange.x);
        }
    }
    public void printRanges() {
        for(IntMap.Entry<Vector2> entry : ranges) {
            int itemId = entry.key;
            Vector2 ranges = entry.value;
            System.out.println("T=" + itemId + " range=" + ranges);
        }
    }
    public void setWeight(int itemId, int weight) {//重新设置某个道具的权重，其后的道具区间随之平移
        if(weight < 0) {//setWeight(itemId, 0) 相当于removeItem(itemId)
            throw new IllegalStateException("probability must be great than 0.");
        }
        Vector2 old = ranges.get(itemId);
        if(old != null) {
            float p = old.x;
            // offset is the old width minus the new one; shrinking A [0,3) to 1 gives offset 2, so
            // A becomes [0,1), B at [3,8) moves to [1,6) and totalWeight drops from 8 to 6.
            float offset = (old.y - old.x) - weight;
            if(weight == 0) {//removed
                // With weight 0 the entry goes first, so the loop below only shifts later ranges
                // down by the whole old width.
                ranges.remove(itemId);
            }
            if(offset == 0) {//no change
                return;
            }
            for(Vector2 v : ranges.values()) {
                // Ranges are matched by start value, which works because no two ranges share a
                // start while every weight is positive.
                if(v.x < p) {//ranges before the changed item stay
                    continue;
                } else if(v.x == p) {//the changed item itself
                    v.y = p + weight;
                } else {//ranges after the changed item move by offset
                    v.x -= offset;
                    v.y -= offset;
                }
            }
            totalWeight -= (int) offset;
        }
    }
    public int getTotalWeight() {
        return totalWeight;
    }
    public void removeItem(int itemId) {
        if(ranges.containsKey(itemId)) {
            setWeight(itemId, 0);
        }
    }
	public int pollItem() {//随机到一个权重，看落在哪个区间
		int randomRange = totalWeight;
		if(randomRange == 0) {
			throw new IllegalStateException("item package has no item");
		}
		// v is uniform over 0 to totalWeight-1; with A [0,3) and B [3,8), values 0 to 2 return A
		// and 3 to 7 return B, odds of 3:5.
		int v = MathUtils.random(randomRange-1);
		for(IntMap.Entry<Vector2> entry : ranges) {
            int itemId = entry.key;
            Vector2 range = entry.value;
            if(v >= range.x && v < range.y) {
                return itemId;
            }
        }
        // Reaching this point means no range covered v, so the ranges are printed before throwing.
        printRanges();
        throw new IllegalStateException("poll a null itemId" + " randomRange=" + randomRange + " v=" + v);
	}
	public int size() {
		return ranges.size;
	}
}
