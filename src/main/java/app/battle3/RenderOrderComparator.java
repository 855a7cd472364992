/*
 * Orders entities for drawing by a key that puts layer first, then a byte of the atlas name's
 * hash, so one atlas's entities sit together within a layer.
 */
package app.battle3;

import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import ecs.Entity;

import java.util.Comparator;

class RenderOrderComparator implements Comparator<Entity> {

    final EntityRenderSystem owner;

    RenderOrderComparator(EntityRenderSystem owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Entity o1, Entity o2) {
        RenderState rc1 = CacheRegistry.keyCache.get(o1);
        RenderState rc2 = CacheRegistry.keyCache.get(o2);

        int order1 = 0 << 24;
        int order2 = 0 << 24;

        // Only low 8 bits are kept: layer 2 with hash low byte 0x35 gives 0x02350000, and atlases
        // sharing that byte compare equal.
        order1 |= (rc1.layer.index() & 0xff) << 24;
        order2 |= (rc2.layer.index() & 0xff) << 24;

        order1 |= (rc1.atlasName.hashCode() & 0xff) << 16;
        order2 |= (rc2.atlasName.hashCode() & 0xff) << 16;

        return order1 > order2 ? 1 : order1 < order2 ? -1 : 0;

    }

}
