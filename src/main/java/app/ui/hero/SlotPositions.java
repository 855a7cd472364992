/*
 * Maps each of the six slot ids to a fixed position. Slots 1 and 6 sit at mid-height on the outer
 * edges, and the rest form two inner columns of upper and lower pairs.
 */
package app.ui.hero;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;

class SlotPositions extends IntMap<Vector2>
{
	final ShopWindow owner;
	SlotPositions(ShopWindow owner){
		this.owner = owner;		
		this.put(1,new Vector2(184,228));
		this.put(3,new Vector2(399,334));
		this.put(4,new Vector2(399,108));
		this.put(2,new Vector2(714,334));
		this.put(5,new Vector2(714,108));
		this.put(6,new Vector2(934,228));
	}

}
