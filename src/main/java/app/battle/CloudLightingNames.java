/*
 * Fixed, ordered list of the three cloud lighting sprite names, numbered 1 to 3.
 */
package app.battle;

import com.badlogic.gdx.utils.Array;

final class CloudLightingNames extends Array<String> {
    CloudLightingNames() {
        this.add("cloud_lighting1");
        this.add("cloud_lighting2");
        this.add("cloud_lighting3");
    }
}
