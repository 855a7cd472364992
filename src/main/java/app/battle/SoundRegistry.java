/*
 * Holds static tables of sound names and sound file names for lookup by other code.
 */
package app.battle;

import app.text.KeyValue;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

public class SoundRegistry {

    /**
     * Built by SfxNameList and MusicNameList subclasses of Array, so their contents are filled by
     * those classes when the fields are initialized.
     */
    public static final Array<String> sfxNames = new SfxNameList();
    public static final Array<String> musicNames = new MusicNameList();
    /**
     * A SoundMap instance that maps name strings to KeyValue entries; the fields are final but
     * their contents are not.
     */
    public static final HashMap<String, KeyValue> soundMap = new SoundMap();

    /**
     * Unlike the fields above, this array is neither final nor copied, so any code can replace it
     * or change its entries.
     */
    public static String[] soundFiles = {
            "point_s.mp3",
            "sfx_hero_levelup.mp3",
            "sfx_fire_burning.mp3",
            "sfx_launch_bullet_cure.mp3",
            "sfx_explosion.mp3",
            "sfx_egg_incubate.mp3",
            "sfx_egg_cracking.mp3",
            "sfx_click_null.mp3",
            "sfx_diamond.mp3",
            "sfx_purchase_coin.mp3",
            "sfx_purchase_diamond.mp3",
            "sfx_cast_watson.mp3",
            "sfx_click.mp3",
            "sfx_ts_billy.mp3",
            "sfx_prestige.mp3",
            "sfx_monster_a1.mp3",
            "sfx_monster_a2.mp3",
            "sfx_monster_d1.mp3",
            "sfx_pet_a1.mp3",
            "sfx_pet_a2.mp3",
            "sfx_dragon_flee.mp3",
            "sfx_win.mp3",
            "sfx_fail.mp3",
            "sfx_hero_attack.mp3",
            "sfx_purchase_egg.mp3",
            "sfx_levelup_dragon.mp3",
            "sfx_monster_hit.mp3",
            "sfx_recycle_orb.mp3",
            "launch_missile_stanley2.mp3",
            "swipe_boss1.mp3",
            "swipe_boss2.mp3",
            "swipe_boss3.mp3",
            "swipe_boss4.mp3",
            "crrect_answer2.mp3",
            "a.mp3",
            "sfx_boss_dead.mp3",
    };
}
