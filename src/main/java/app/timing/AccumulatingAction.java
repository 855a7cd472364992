package app.timing;

import app.collections.EntityBag;
import ecs.Action;
import ecs.Entity;
import ecs.Family;

@Deprecated
/**
 * Target class for schedule action
 */
public abstract class AccumulatingAction extends Action {

    protected float minValue;
    protected float accumulated;
    protected boolean started;

    public AccumulatingAction(Family family) {
        super(family);
    }


    /**
     * The first call after reset takes the value as it is; later calls keep the smaller value.
     */
    public void recordMinimum(float value) {
        //record min value
        if (!started) {
            started = true;
        } else {
            value = Math.min(minValue, value);
        }
        minValue = value;
    }

    @Override
    protected final void onUpdate(EntityBag<Entity> items) {
        // Rebuilt from the surviving items below; it stays at MAX_VALUE if none survive.
        minValue = Float.MAX_VALUE;
        for (int i = 0, iSize = items.size(); iSize > i; i++) {
            Entity entity = items.get(i);
            //apply accumulated delta to item
            applyToItem(entity, accumulated);
            float val = getItemValue(entity);
            if (val <= 0f) {
                //drop expired item
                dropItem(entity);
            } else {
                //next firing is at the smallest remaining value
                recordMinimum(val);
            }
        }

        //reset accumulator
        accumulated = 0f;
        // With no items left, timing stops until recordMinimum runs again.
        if (getItems().size() == 0) {
            reset();
        }
    }

    protected abstract void applyToItem(Entity item, float accumulated);

    @Override
    protected final boolean shouldFire() {
        if (started) {
            accumulated += engine.deltaTime;
            return accumulated >= minValue;
        }
        return false;
    }

    @Override
    protected void onEntityAdded(Entity item) {
        // This value is read before the adjustment below.
        float val = getItemValue(item);
        //revert applied
        applyToItem(item, -accumulated);
        if (val > 0f) {
            recordMinimum(val);
        }
    }

    /**
     * Gives the item's remaining value, like remaining energy or remaining time;
     * at or below zero the item is dropped.
     */

    protected abstract float getItemValue(Entity item);

    public void reset() {
        started = false;
        accumulated = 0;
    }


    protected abstract void dropItem(Entity item);
}
