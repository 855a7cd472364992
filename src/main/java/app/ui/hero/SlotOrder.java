/*
 * Holds the six slot ids in a fixed display order; these ids match the keys of SlotPositions.
 */
package app.ui.hero;

import com.badlogic.gdx.utils.IntArray;

class SlotOrder extends IntArray
{
	final ShopWindow owner;
	SlotOrder(ShopWindow owner)
	{
		this.owner = owner;
		
		this.addAll(1,3,4,2,5,6);
	}
}
