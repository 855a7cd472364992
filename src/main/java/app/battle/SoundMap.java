/*
 * Fills the map once, in the constructor, from the static name list, pairing each name with its
 * path under sounds/.
 */
package app.battle;

import app.text.KeyValue;

import java.util.HashMap;

/**
 * Sound name to file: each name of {@link SoundRegistry#sfxNames} maps to its file under sounds/,
 * as .ogg when Config.useOgg is on, else as the .mp3 it is named after. Built after sfxNames in
 * SoundRegistry's static order.
 */
class SoundMap extends HashMap<String, KeyValue> {

    SoundMap() {
        for (String name : SoundRegistry.sfxNames) {
            // With useOgg on, "hit.mp3" becomes "sounds/hit.ogg"; every name needs a dot, since
            // lastIndexOf gives -1 otherwise and substring throws.
            String file = Config.useOgg ? name.substring(0, name.lastIndexOf('.')) + ".ogg" : name;
            put(name, new KeyValue(name, "sounds/" + file));
        }
    }
}
