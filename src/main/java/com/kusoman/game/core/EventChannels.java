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
    public static ComponentMapper<Size> firstChannel;
    public static ComponentMapper<Triple> secondChannel;
    public static ComponentMapper<SpriteConfig> fourthChannel;
    public static ComponentMapper<Bounds> sixthChannel;
    public static ComponentMapper<Light> ninthChannel;
    public static ComponentMapper<StateStack> tenthChannel;
    public static ComponentMapper<DataHolder> fourteenthChannel;
    public static ComponentMapper<ComponentList> sixteenthChannel;
    public static ComponentMapper<EntityData> seventeenthChannel;
    public static ComponentMapper<Health> eighteenthChannel;
    public static ComponentMapper<ColorBar> nineteenthChannel;
    public static ComponentMapper<EntityRegistry> twentySecondChannel;
    public static ComponentMapper<TextLabel> twentyThirdChannel;
    public static ComponentMapper<CameraController> twentyFourthChannel;
    public static ComponentMapper<Capacity> capacityMapper;
    public static ComponentMapper<EffectManager> effectManagerMapper;
    public static ComponentMapper<AnimationState> animationStateMapper;
    public static ComponentMapper<BoundingBox> boundingBoxMapper;
    public static ComponentMapper<TargetInfo> targetInfoMapper;

    public static void registerChannels(Engine engine) {
        firstChannel = engine.getMapper(Size.class);
        secondChannel = engine.getMapper(Triple.class);
        fourthChannel = engine.getMapper(SpriteConfig.class);
        sixthChannel = engine.getMapper(Bounds.class);
        ninthChannel = engine.getMapper(Light.class);
        tenthChannel = engine.getMapper(StateStack.class);
        fourteenthChannel = engine.getMapper(DataHolder.class);
        sixteenthChannel = engine.getMapper(ComponentList.class);
        seventeenthChannel = engine.getMapper(EntityData.class);
        eighteenthChannel = engine.getMapper(Health.class);
        nineteenthChannel = engine.getMapper(ColorBar.class);
        twentySecondChannel = engine.getMapper(EntityRegistry.class);
        twentyThirdChannel = engine.getMapper(TextLabel.class);
        twentyFourthChannel = engine.getMapper(CameraController.class);
        capacityMapper = engine.getMapper(Capacity.class);
        effectManagerMapper = engine.getMapper(EffectManager.class);
        animationStateMapper = engine.getMapper(AnimationState.class);
        boundingBoxMapper = engine.getMapper(BoundingBox.class);
        targetInfoMapper = engine.getMapper(TargetInfo.class);
    }
}
