/*
 * Base for transitions that draw two stages at once and make scene A current when the tween
 * completes. enter records both root groups' positions and exit puts them back, so tweens that
 * move the groups leave no lasting offset. While running, act advances both groups' actions and
 * draw paints B beneath A. After exit only A is drawn.
 */
package app.scene.action;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquation;

import com.badlogic.gdx.scenes.scene2d.Group;

import app.scene.SceneStage;
import app.director.EventBus;
import app.director.ServiceLocator;

public class TransitionGroup extends SceneStage implements TweenCallback {

    private static EventBus events = ServiceLocator.get().getInstance(EventBus.class);

    private float savedAX, savedAY, savedBX, savedBY;

    /**
     * Set by exit; until then draw also paints scene B.
     */
    private boolean exited;

    private TweenEquation easing;

    private SceneStage sceneA, sceneB;

    private Group groupA, groupB;

    /**
     * Passed as the tween duration in SwapAction.
     */
    private int alpha;

    @Override
    public void enter() {

        exited = false;

        savedAX = groupA.getX();
        savedAY = groupA.getY();

        savedBX = groupB.getX();
        savedBY = groupB.getY();
    }

    public void setAlpha(int alpha) {

        this.alpha = alpha;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {

        // 8: the transition's timeline has completed
        if (type == 8) {

            events.setScene(sceneA);
        }
    }

    public void setEasing(TweenEquation easing) {

        this.easing = easing;
    }

    public void setSceneA(SceneStage sceneA) {

        this.sceneA = sceneA;
    }

    public void setGroupA(Group groupA) {

        this.groupA = groupA;
    }

    @Override
    public void act(float delta) {

        super.act(delta);

        // groupA and groupB are roots of sceneA and sceneB, whose own act is not called here, so
        // their actions advance through these calls.
        groupA.act(delta);
        groupB.act(delta);
    }

    public void setSceneB(SceneStage sceneB) {

        this.sceneB = sceneB;
    }

    public void setGroupB(Group groupB) {

        this.groupB = groupB;
    }

    public int getAlpha() {

        return alpha;
    }

    public TweenEquation getEasing() {

        return easing;
    }

    /**
     * B is drawn first so scene A appears on top.
     */
    @Override
    public void draw() {

        if (!exited) {

            sceneB.draw();
        }

        sceneA.draw();
    }

    public SceneStage getSceneA() {

        return sceneA;
    }

    @Override
    public void exit() {

        exited = true;

        groupA.setX(savedAX);
        groupA.setY(savedAY);

        groupB.setX(savedBX);
        groupB.setY(savedBY);
    }

    public Group getGroupA() {

        return groupA;
    }

    public Group getGroupB() {

        return groupB;
    }
}
