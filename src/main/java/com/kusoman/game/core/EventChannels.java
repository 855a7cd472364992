/*
 * Caches one ComponentMapper per battle component type in public static fields, so systems read
 * components without asking the engine each time. registerChannels fills all nineteen fields from
 * a single engine, and no field may be read before it has run. Calling it again with another
 * engine replaces every mapper, so code that copied an old mapper into its own field keeps the
 * previous engine's one.
 */
package com.kusoman.game.core;

import app.component.AnimationState;
import app.component.BoundingBox;
import app.component.Bounds;
import app.component.Capacity;
import app.component.ColorBar;
import app.component.ComponentList;
import app.component.DataHolder;
import app.component.EffectManager;
import app.component.EntityData;
import app.component.EntityRegistry;
import app.component.Health;
import app.component.Light;
import app.component.Size;
import app.component.SpriteConfig;
import app.component.StateStack;
import app.component.TargetInfo;
import app.component.TextLabel;
import app.component.Triple;
import app.component.CameraController;
import ecs.ComponentMapper;
import ecs.Engine;

/**
 * Shared component mappers of the battle world, one per component type. They are null until
 * {@link #registerChannels(Engine)} has run for the engine.
 */
public class EventChannels {
    /**
     * Written only by registerChannels, so every field always belongs to the most recently
     * registered engine.
     */
    public static ComponentMapper<Size> sizeMapper;
    public static ComponentMapper<Triple> tripleMapper;
    public static ComponentMapper<SpriteConfig> spriteConfigMapper;
    public static ComponentMapper<Bounds> boundsMapper;
    public static ComponentMapper<Light> lightMapper;
    /**
     * Reads the StateStack that UiUtils.spawn attaches to entities built around an action.
     */
    public static ComponentMapper<StateStack> stateStackMapper;
    public static ComponentMapper<DataHolder> dataHolderMapper;
    public static ComponentMapper<ComponentList> componentListMapper;
    public static ComponentMapper<EntityData> entityDataMapper;
    public static ComponentMapper<Health> healthMapper;
    public static ComponentMapper<ColorBar> colorBarMapper;
    public static ComponentMapper<EntityRegistry> entityRegistryMapper;
    public static ComponentMapper<TextLabel> textLabelMapper;
    public static ComponentMapper<CameraController> cameraControllerMapper;
    public static ComponentMapper<Capacity> capacityMapper;
    public static ComponentMapper<EffectManager> effectManagerMapper;
    public static ComponentMapper<AnimationState> animationStateMapper;
    public static ComponentMapper<BoundingBox> boundingBoxMapper;
    public static ComponentMapper<TargetInfo> targetInfoMapper;

    /**
     * Adding a component type means adding a field and a line here; a field without its line stays
     * null.
     */
    public static void registerChannels(Engine engine) {
        // A null engine throws NullPointerException here, before any field changes.
        sizeMapper = engine.getMapper(Size.class);
        tripleMapper = engine.getMapper(Triple.class);
        spriteConfigMapper = engine.getMapper(SpriteConfig.class);
        boundsMapper = engine.getMapper(Bounds.class);
        lightMapper = engine.getMapper(Light.class);
        stateStackMapper = engine.getMapper(StateStack.class);
        dataHolderMapper = engine.getMapper(DataHolder.class);
        componentListMapper = engine.getMapper(ComponentList.class);
        entityDataMapper = engine.getMapper(EntityData.class);
        healthMapper = engine.getMapper(Health.class);
        colorBarMapper = engine.getMapper(ColorBar.class);
        entityRegistryMapper = engine.getMapper(EntityRegistry.class);
        textLabelMapper = engine.getMapper(TextLabel.class);
        cameraControllerMapper = engine.getMapper(CameraController.class);
        capacityMapper = engine.getMapper(Capacity.class);
        effectManagerMapper = engine.getMapper(EffectManager.class);
        animationStateMapper = engine.getMapper(AnimationState.class);
        boundingBoxMapper = engine.getMapper(BoundingBox.class);
        targetInfoMapper = engine.getMapper(TargetInfo.class);
    }
}
