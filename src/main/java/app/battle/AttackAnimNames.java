/*
 * Fixed list of three attack animation names, with "attack1" present twice.
 */
package app.battle;

import com.badlogic.gdx.utils.Array;

final class AttackAnimNames extends Array<String> {
    AttackAnimNames() {
        this.add("attack1");
        this.add("attack1");
        this.add("attack2");
    }
}
