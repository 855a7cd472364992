/*
 * Fixed lookup from alien ids 301 to 311 to values 3101 to 3111, filled by the instance
 * initializer. LaneController reads it in wave 104 with default 0 and writes the value into the
 * boss's comboCount.
 */
package app.battle3;

import com.badlogic.gdx.utils.IntIntMap;

class WaveEventMap extends IntIntMap {
    final LaneController parentController;

    {
        this.put(301, 3101);
        this.put(302, 3102);
        this.put(303, 3103);
        this.put(304, 3104);
        this.put(305, 3105);
        this.put(306, 3106);
        this.put(307, 3107);
        this.put(308, 3108);
        this.put(309, 3109);
        this.put(310, 3110);
        this.put(311, 3111);
    }

    WaveEventMap(LaneController controller) {
        this.parentController = controller;
    }
}
