/*
 * Generic holder for counts, an index, a kind code, weight, power and two untyped objects; reset
 * zeroes or nulls all seven.
 */
package app.component;

import ecs.ChapterListener;

public class DataHolder implements ChapterListener {

	public int total;
	public int index;
	public int kind;
	public float weight;
	public float power;
	public Object payload;
	public Object extra;

	@Override
	public void reset() {
		kind = 0;
		power = 0;
		weight =0;
		total = 0;
		index = 0;
		payload = null;
		extra = null;
	}

}
