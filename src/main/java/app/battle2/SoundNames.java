/*
 * Maps the three attack sound keys to audio file names and keeps the owning BattleState.
 */
package app.battle2;

import com.badlogic.gdx.utils.ObjectMap;

class SoundNames extends ObjectMap<String, String> {

    final BattleState owner;

    SoundNames(final BattleState owner) {
        super();
        this.owner = owner;

        put("attack1", "sfx_sword_attack1.mp3");
        put("attack2", "sfx_sword_attack3.mp3");
        put("attack_cri", "sfx_sword_attack4.mp3");
    }
}
