package app.battle.state;

import app.battle.skill2.RibbonRenderer;

import ecs.Resettable;

/** Stores a ribbon builder entry. */
public class TargetHolder implements Resettable {
    public RibbonRenderer.RibbonBuilder entry;

    /**
     * Drops the builder reference so a pooled holder no longer keeps it reachable.
     */
    @Override
    public void reset() {
        entry = null;
    }
}
