/*
 * Pooled component holding one ribbon builder reference, cleared to null on reset.
 */
package app.battle.state;

import app.battle.skill2.RibbonRenderer;

import ecs.ChapterListener;

/** Stores a ribbon builder entry. */
public class TargetHolder implements ChapterListener {
    public RibbonRenderer.RibbonBuilder entry;

    @Override
    public void reset() {
        entry = null;
    }
}
