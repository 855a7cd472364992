package app.battle2;

import app.util.ObfuscatedInt;

import com.badlogic.gdx.utils.IntMap;

/**
 * The skill points of the save and the skills learned with them (skill id -> level), with the
 * two skills put in the quick slots.
 */
public class SkillTree {
    public IntMap<ObfuscatedInt> levels = new IntMap<>();
    public ObfuscatedInt points = new ObfuscatedInt(0);
    public int slotA;
    public int slotB;

    public int getPoints() {
        return points.getValue();
    }

    public boolean canAfford(int cost) {
        return cost >= 0 && points.getValue() >= cost;
    }
}
