/*
 * Fixed lookup from boss alien id to item id. The instance initializer fills twelve pairs before
 * the constructor body stores the owning LaneController, and LaneController reads it with default
 * 0.
 */
package app.battle3;

import com.badlogic.gdx.utils.IntIntMap;

class StageEventMap extends IntIntMap {
    final LaneController parentController;

    //points to item id

    {
        this.put(11, 2001);
        this.put(12, 2003);
        this.put(13, 2002);
        this.put(14, 2006);
        this.put(15, 2005);
        this.put(16, 2007);
        this.put(17, 2008);
        this.put(18, 2009);
        this.put(19, 2004);
        this.put(20, 2010);
        this.put(21, 2011);
        this.put(1216, 2012);

    }

    StageEventMap(LaneController controller) {
        this.parentController = controller;
    }
}
