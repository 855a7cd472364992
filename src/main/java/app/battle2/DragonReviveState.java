package app.battle2;

import app.battle.SaveProfile;
import app.director.ServiceLocator;
import app.util.ObfuscatedInt;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class DragonReviveState implements Json.Serializable {

    public IntMap<ObfuscatedInt> dragonLevels = new IntMap<>();
    public int currentDragon = 1;

    public int getLevel(int dragonId){
        var l = dragonLevels.get(dragonId);
        if(l != null)
            return l.getValue();
        return 0;
    }

    /**
     * Empties the map and, unless currentDragon is 0, gives that dragon level 1 through setLevel,
     * which also recalculates it.
     */
    public void reset(){
        dragonLevels.clear();
        if(currentDragon != 0){
            setLevel(currentDragon, 1);
        }
    }

    /**
     * Adds to an existing level rather than replacing it. setLevel(3, 2) on a dragon at level 1
     * gives 3. The PetAbilityTable must already be registered.
     */
    public void setLevel(int dragonId, int level){
        var l = dragonLevels.get(dragonId);
        if(l == null){
            dragonLevels.put(dragonId, new ObfuscatedInt(level));
        }else{
            l.add(level);
        }
        ServiceLocator.get().getInstance(PetAbilityTable.class).recalculate(dragonId);
    }

    /**
     * Zeroes each saved second-row slot that holds neither 13 nor currentDragon; with
     * currentDragon 2, slots holding 2, 13 and 4 become 2, 13 and 0.
     */
    public void clampCurrentDragons(){

        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        SaveData data = profile.user;
        if(data.topSlot2 != 13 && data.topSlot2 != currentDragon)
            data.topSlot2 = 0;
        if(data.middleSlot2 != 13 && data.middleSlot2 != currentDragon)
            data.middleSlot2 = 0;
        if(data.bottomSlot2 != 13 && data.bottomSlot2 != currentDragon)
            data.bottomSlot2 = 0;
    }

    @Override
    public void write(Json json) {
        json.writeValue("cur", currentDragon);
        // Levels go out as one flat array of id, level pairs: dragon 2 at level 3 and dragon 5 at
        // level 1 give [2, 3, 5, 1].
        json.writeArrayStart("dragons");
        for(var entry : dragonLevels.entries()){
            json.writeValue(entry.key, int.class);
            json.writeValue(entry.value.getValue(), int.class);
        }
        json.writeArrayEnd();
    }

    @Override
    public void read(Json json, JsonValue value) {
        currentDragon = value.getInt("cur", 0);
        var dv = value.get("dragons");
        if(dv != null){
            var array = dv.asIntArray();
            // Takes the array two values at a time, so an odd trailing value is skipped; existing
            // map entries are not cleared first.
            for(int i = 0, s = array.length / 2, j=0;i < s;i++, j+=2){
                dragonLevels.put(array[j], new ObfuscatedInt(array[j+1]));
            }
        }
    }
}
