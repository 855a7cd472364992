/*
 * Turns raw touch and key input during a battle into queued message events. Each touch goes to
 * three consumers: a GestureDetector whose GestureHandler reports flings and long presses, an
 * inner ClickListener that calls handleTap when a release lands close to the press, and this
 * class's own checks for hints, floating text and swipes. handleTap unprojects the point through
 * the game camera and finds the entity there in the list taken by initBoard. It tells single taps
 * from double taps using lastTapTime and lastTappedEntity. Every callback returns false and
 * records the action time.
 */
package app.battle3;

import game.main.GameApp;
import app.battle.Flags;
import app.battle.GameState;
import app.battle.MusicManager;
import app.event.MessageEvent;
import app.game.skill.FlyerAction;
import game.utils.Placeholder;
import app.battle2.ArtifactStateResolver;
import app.battle2.BattleState;
import app.battle.skill2.GameHelper;
import ecs.Entity;
import app.timing.OneShotAction;
import app.collections.EntityBag;
import app.systems.EventDispatchSystem;
import app.systems.ShapeDebugSystem;
import app.message.MessageTask;
import app.director.ServiceLocator;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.TimeUtils;

public class GameInputHandler extends OneShotAction implements InputProcessor {
    /**
     * Time in milliseconds of the previous tap and the entity it hit, which is null for empty
     * space. handleTap compares the next tap against both to detect a double tap.
     */
    long lastTapTime;
    Entity lastTappedEntity;
    /**
     * Scratch vector for turning screen points into world coordinates. handleTap, touchDown and
     * touchDragged all overwrite it.
     */
    Vector3 touchPoint = new Vector3();
    Vector2 tmpVector = new Vector2();
    BattleState gameState;
    /**
     * Scratch event handed to the click listener on touchUp; touchDown passes null instead.
     */
    InputEvent inputEvent;
    GestureDetector gestures;
    /**
     * Screen position of the latest touchDown, the anchor from which touchDragged measures swipe
     * distance.
     */
    float downX, downY;
    TapClickListener clickListener = new TapClickListener();
    /**
     * Both stay null until initBoard runs, and handleTap and the touch handlers use them, so
     * initBoard must be called before input arrives.
     */
    EntityBag<Entity> entityList;
    Placeholder hud;
    GameApp game;

    /**
     * Constructor for the Battle3 GameInputHandler.
     * <p>
     * 战斗3游戏输入处理器的构造函数。
     *
     * @param game The game instance.
     *             <p>
     *             游戏实例。
     */
    public GameInputHandler(GameApp game) {
        this.game = game;
        gameState = ServiceLocator.get().getInstance(BattleState.class);
        gestures = new GestureDetector(new GestureHandler(this));
        ArtifactStateResolver ar = ServiceLocator.get().<ArtifactStateResolver>getInstance(ArtifactStateResolver.class);
        // Long-press time shrinks with the artifact cooldown reduction: a reduction of 0.2 gives
        // (1 - 0.2) * 0.5 = 0.4 seconds. Unlike setLongPressSeconds, no clamp is applied here.
        gestures.setLongPressSeconds((1 - ar.skillCooldownReduction) * 0.5f);
        inputEvent = new InputEvent();
    }

    /**
     * Modifies the long press duration for the game.
     * <p>
     * 修改游戏中的长按持续时间。
     *
     * @param time The new long press duration in seconds.
     *             <p>
     *             新的长按持续时间（秒）。
     */
    public void setLongPressSeconds(float time) {
        // Keeps the value between 0.1 and 0.5 seconds, so 0.05 becomes 0.1 and 0.8 becomes 0.5.
        time = MathUtils.clamp(time, 0.1f, 0.5f);
        gestures.setLongPressSeconds(time);
    }

    /**
     * Does nothing per frame; this class acts only through its input callbacks.
     */
    @Override
    protected void execute() {

    }

    public void initBoard() {
        // Takes the entity bag from ShapeDebugSystem that handleTap hit-tests against.
        entityList = engine.getSystem(ShapeDebugSystem.class).getItems();
        hud = ServiceLocator.get().<Placeholder>getInstance(Placeholder.class);
    }

    /**
     * Handles a tap event on the game screen.
     * <p>
     * 处理在游戏界面上轻触的事件。
     *
     * @param screenX The x-coordinate of the tap event.
     *                <p>
     *                轻触事件的X坐标。
     * @param screenY The y-coordinate of the tap event.
     *                <p>
     *                轻触事件的Y坐标。
     */
    private void handleTap(float screenX, float screenY) {
        touchPoint.set(screenX, screenY, 0);
        EventDispatchSystem ds = engine.getSystem(EventDispatchSystem.class);
        MessageEvent me;

        // Converts the screen point into world coordinates so it can be compared with entity
        // positions.
        game.getCamera().unproject(touchPoint);
        Entity e = GameHelper.findTargetAtPoint(entityList, touchPoint.x, touchPoint.y);

        long TAP_DELAY = 500;
        long now = TimeUtils.millis();
        long deltaTime = now - lastTapTime;

        if (e != null) {
            // A second tap on the same entity within 500 ms sends event 44 instead of a target
            // task. For example, taps at 1000 and 1300 ms on one entity are 300 ms apart, which is
            // below TAP_DELAY. The first tap compares against a lastTapTime of 0 and a null
            // lastTappedEntity, so it cannot count as a double tap.
            if (deltaTime < TAP_DELAY && lastTappedEntity == e) {
                me = MessageEvent.obtain(44);
                me.obj1 = e;
                ds.enqueue(me);
            } else {
                // A single tap queues a pooled MessageTask aimed at the tapped entity. Tapping the
                // hero also sets HUD rect 12.
                MessageTask task = engine.obtain(MessageTask.class);
                task.target = e;
                ds.enqueue(task);

                if (GameState.hero == e) {
                    hud.setRect(12, 0, 0, 0);
                }
            }
            // Event 13 with arg1 1 is queued for every tap, whether it hits or misses.
            me = MessageEvent.obtain(13);
            me.arg1 = 1;
            ds.enqueue(me);
        } else {
            me = MessageEvent.obtain(13);
            me.arg1 = 1;
            ds.enqueue(me);

            // Tapping empty space ends debug mode. If the butterfly dragon has an id other than -1
            // and the battle is not held, it also refreshes the dragon's flyer animation.
            if (GameState.debugMode) {
                GameState.debugMode = false;
                if (GameState.butterflyDragon != null && GameState.butterflyDragon.id != -1) {
                    FlyerAction action = (FlyerAction) GameHelper.getSkillTarget(GameState.butterflyDragon, FlyerAction.typeId);
                    if (action != null) {
                        if (!GameState.battleHeld) {
                            action.updateAnimation();
                        }
                    }
                }
            }
        }
        hud.setRect(1, 1, 0, 0);

        // Stored after both branches, so a miss sets lastTappedEntity to null and the next tap
        // cannot pair with an earlier hit.
        lastTapTime = now;
        lastTappedEntity = e;
    }

    /**
     * Handles key press event.
     * <p>
     * 处理按键事件。
     *
     * @param keycode The key code of the pressed key.
     *                <p>
     *                按下的键的键码。
     * @return Returns true if the event was handled, false otherwise.
     * <p>
     * 如果事件已经处理，则返回 true，否则返回 false。
     */
    @Override
    public boolean keyDown(int keycode) {
        BattleState state = gameState;
        // A key press queues event 13 with arg1 3 only when no hint is shown, the battle is active
        // and a delay is pending.
        if (!state.hintShown && state.active && state.pendingDelay > 0) {
            MessageEvent st = MessageEvent.obtain(13);
            st.arg1 = 3;

            engine.getSystem(EventDispatchSystem.class).enqueue(st);
        }

        GameHelper.recordActionTime();
        // Returning false reports the key as unhandled to the caller.
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        GameHelper.recordActionTime();
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        GameHelper.recordActionTime();
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The gesture detector and the click listener see every touch first. The listener gets a
        // null event because its touchDown only stores positions.
        gestures.touchDown(screenX, screenY, pointer, button);
        clickListener.touchDown(null, screenX, screenY, pointer, button);

        downX = screenX;
        downY = screenY;

        BattleState bs = gameState;
        // Touching while a delay is pending and no hint is shown queues event 13 with arg1 3. This
        // matches keyDown but skips the active check.
        if (!bs.hintShown) {

            if (bs.pendingDelay > 0) {
                MessageEvent st = MessageEvent.obtain(13);
                st.arg1 = 3;
                engine.getSystem(EventDispatchSystem.class).enqueue(st);
                hud.setRect(1, 3, 0, 0);
            }
        }


        // An open floating-text panel is dismissed when the touch lands outside its bounds, tested
        // in world coordinates after unprojecting.
        if (!gameState.hintShown && game.getBattleScreen().getWorldView().isFloatingTextShown()) {
            Rectangle panelBounds = game.getBattleScreen().getWorldView().getBounds();
            touchPoint.set(screenX, screenY, 0);
            game.getCamera().unproject(touchPoint);

            if (!panelBounds.contains(touchPoint.x, touchPoint.y)) {
                game.getBattleScreen().getWorldView().dismissFloatingText();
            }
        }

        GameHelper.recordActionTime();
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // While a hint is shown, drags reach neither the gesture detector nor the click listener.
        if (gameState.hintShown) return false;
        gestures.touchDragged(screenX, screenY, pointer);
        clickListener.touchDragged(null, screenX, screenY, pointer);

        touchPoint.set(screenX, screenY, 0);
        game.getCamera().unproject(touchPoint);
        float x = touchPoint.x;
        float y = touchPoint.y;

        if (!game.getSceneManager().isTransitioning()) {
            // Event 2 carries the world position truncated to int and the pointer index. It is not
            // sent while a scene transition runs.
            MessageEvent me = MessageEvent.obtain(2);
            me.arg1 = (int) x;
            me.arg2 = (int) y;
            me.arg3 = pointer;
            engine.getSystem(EventDispatchSystem.class).enqueue(me);
        }

        if (Flags.isState(4)) {
            float MIN_TOUCH_DISTANCE = 100;
            // downX and downY are screen coordinates, so the distance is measured in screen space.
            float touchDistance = Vector2.dst(downX, downY, screenX, screenY); // 使用锚点计算滑动距离
            // Example: a press at (100, 100) dragged to (180, 170) gives sqrt(80² + 70²) ≈ 106.3,
            // which is above 100. The transition therefore resets, and the message and cursor hint
            // are hidden.
            if (touchDistance > MIN_TOUCH_DISTANCE) {
                game.getSceneManager().resetTransition();
                // With a score bonus of 2 or more, the flag state is cleared and replaced by flag
                // 8192.
                if (GameState.scoreBonus >= 2) {
                    Flags.clearState();
                    Flags.addFlags(8192);
                }
                game.getHud().hideMessage();
                game.getHud().hideCursorHint();
            }
        }

        GameHelper.recordActionTime();
        return false;
    }

    /**
     * A cancelled touch ends the gesture the same way as lifting the finger.
     */
    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        gestures.touchUp(screenX, screenY, pointer, button);
        // ClickListener's touchUp reads the listener actor from the event, so a real InputEvent is
        // needed here. It calls clicked only when isOver accepts the release point.
        clickListener.touchUp(inputEvent, screenX, screenY, pointer, button);

        // Releasing the left button queues event 33 and sets HUD rect 5 unless the battle is held.
        // It stops the magic-drain sound in either case.
        if (button == Input.Buttons.LEFT) {
            if (!GameState.battleHeld) {
                MessageEvent st = MessageEvent.obtain(33);
                engine.getSystem(EventDispatchSystem.class).enqueue(st);
                hud.setRect(5, 0, 0, 0);
            }

            ServiceLocator.get().<MusicManager>getInstance(MusicManager.class).stopMagicDrain();
        }
        GameHelper.recordActionTime();
        return false;
    }

    /**
     * {@link ClickListener} that turns clicks on the game screen into taps; a touch that moves
     * 10 units or more from where it went down is no longer over the target.
     */
    private class TapClickListener extends ClickListener {
        /**
         * Position of the touch down action.
         */
        private Vector2 offset = new Vector2();

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Taps are dropped while flag state 256 is set or a hint is shown.
            if (!Flags.isState(256) && !gameState.hintShown) {
                handleTap(x, y);
            }
        }

        @Override
        public boolean isOver(Actor actor, float x, float y) {
            // sub changes offset in place, so the value holds for one check and touchDown must
            // reset it first. Example: a press at (200, 300) released at (205, 305) is about 7.07
            // away, which counts as a tap. A release at (206, 308) is exactly 10 away, which does
            // not.
            return offset.sub(x, y).len() < 10;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            offset.set(x, y);
            return super.touchDown(event, x, y, pointer, button);
        }

        /**
         * Left empty so dragging never runs the base class's over checks; only the release
         * distance in isOver decides the tap.
         */
        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {

        }
    }
}
