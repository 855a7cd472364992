/*
 * Decides whether an entity belongs to a system's set by testing the entity's component bits
 * against three masks, each bit being the index that ComponentMapper gives a type. all and any
 * start a family, and exclude adds to that same object and returns it, so the calls chain. empty
 * builds a family that refuses every entity, whatever its masks hold.
 */
package ecs;

import com.badlogic.gdx.utils.Bits;

/**
 * Says which entities a system works on, by the component types an entity has: all of one set,
 * at least one of another, none of a third.
 */
public class Family {
    private final Bits allSet = new Bits();
    private final Bits anySet = new Bits();
    private final Bits excludeSet = new Bits();
    /**
     * Set only by empty(), and it takes precedence over all three masks.
     */
    private final boolean matchesNothing;

    private Family(boolean matchesNothing) {
        this.matchesNothing = matchesNothing;
    }

    /**
     * Entities that have every one of the given types. With no types it takes every entity.
     */
    @SafeVarargs
    public static Family all(Class<? extends ChapterListener>... types) {
        Family family = new Family(false);
        for (Class<? extends ChapterListener> type : types) {
            family.allSet.set(ComponentMapper.indexOf(type));
        }
        return family;
    }

    /**
     * Entities that have at least one of the given types.
     */
    @SafeVarargs
    public static Family any(Class<? extends ChapterListener>... types) {
        Family family = new Family(false);
        for (Class<? extends ChapterListener> type : types) {
            family.anySet.set(ComponentMapper.indexOf(type));
        }
        return family;
    }

    /**
     * Takes no entity at all, for systems that only run once per tick.
     */
    public static Family empty() {
        return new Family(true);
    }

    /**
     * Leaves out entities that have any of the given types.
     */
    @SafeVarargs
    public final Family exclude(Class<? extends ChapterListener>... types) {
        for (Class<? extends ChapterListener> type : types) {
            excludeSet.set(ComponentMapper.indexOf(type));
        }
        return this;
    }

    /**
     * Tests run in order: the empty flag, then every all bit present, then at least one any bit
     * when that mask is non-empty, then no exclude bit. Example: all {A}, any {}, exclude {C}; an
     * entity holding A and C passes the first three tests and fails only the last.
     */
    public boolean matches(Entity entity) {
        if (matchesNothing) {
            return false;
        }
        Bits bits = entity.componentBits;
        if (!bits.containsAll(allSet)) {
            return false;
        }
        if (!anySet.isEmpty() && !anySet.intersects(bits)) {
            return false;
        }
        return excludeSet.isEmpty() || !excludeSet.intersects(bits);
    }
}
