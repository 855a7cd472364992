/*
 * Drives key input for a full-screen widget group in two modes. In mode 0 it keeps a list of
 * visible HitTarget actors gathered by collectNavigable. Arrow-key searches, weighted by distance,
 * move a pulsing cursor between those actors, scroll an enclosing ScrollPane when needed and fake
 * clicks on the chosen actor. In mode 1 the same keys become MessageEvents for the battle
 * GameLoop, and a timer runs between key down and key up. All keys arrive through handle, which
 * routes keyDown and keyUp; setMode switches modes, and leaving mode 1 reselects the old target or
 * the nearest one.
 */
package app.game.ui.tutorial;

import app.battle.ActorFactory;
import app.battle.ActorFactory2;
import app.battle.Assets;
import app.battle.CacheRegistry;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.skill2.GameHelper;
import app.battle.state.CharacterComponent;
import app.battle2.BattleState;
import app.event.MessageEvent;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.message.MessageTask;
import app.systems.EventDispatchSystem;
import app.ui.dialog.GameDialog;
import app.ui2.HitTarget;
import app.util.UiUtils;
import ecs.Engine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;
import com.kusoman.game.core.ScreenConfig;

public class FocusNavigator extends WidgetGroup implements EventListener {
    /**
     * Pooled entries filled by collectNavigable in depth-first order of the scanned tree; only
     * HitTarget actors are ever added, which the cast in handleKeyUp relies on.
     */
    Array<NavigateInfo> targets;
    /**
     * Scheduled when 23 or 66 is pressed in mode 1 and cancelled when that key is released.
     */
    private final Timer.Task repeatTask;
    /**
     * Seconds before repeatTask first runs after a press; 0.5 by default.
     */
    float repeatDelay;
    /**
     * Refreshed on every mode-1 press by startRepeat: the press time comes from Gdx.input and
     * holdDone is cleared.
     */
    long lastEventTime;
    boolean holdDone;
    /**
     * Selected entry; it may no longer be in targets, which is why callers check findNavigateInfo
     * before reselecting it.
     */
    NavigateInfo current;
    /**
     * Reused by scrollToCurrent for the pane bounds, so no rectangle is allocated per scroll.
     */
    Rectangle scrollArea;
    Group focusGroup;
    Actor focusedActor;
    Container<Image> cursor;
    /**
     * 0 moves the cursor among targets and 1 sends battle messages; the cursor is shown only in
     * mode 0.
     */
    int mode = 0;
    Runnable moveTask;
    ActorFactory2 game;

    /**
     * Pooled pair of an actor and a copy of its hit bounds, taken when it was collected.
     */
    public static class NavigateInfo {
        public Rectangle bounds = new Rectangle();
        public Actor actor;

        public String toString() {
            return "NavigateInfo [rect=" + this.bounds + ", actor=" + this.actor.getClass().getCanonicalName() + "]";
        }
    }

    /**
     * Sizes the group to the full screen and registers itself as its own listener, so key events
     * reaching this actor go through handle. buildCursor reads the skin through ServiceLocator, so
     * Assets must be registered before construction.
     */
    public FocusNavigator(ActorFactory2 game) {
        this.targets = new Array<>();
        this.repeatDelay = 0.5f;
        this.scrollArea = new Rectangle();
        this.moveTask = new ItemListClearTask(this);
        this.repeatTask = new KeyRepeatTask(this);
        this.setSize(ScreenConfig.width, ScreenConfig.height);
        addListener(this);
        buildCursor();
        this.game = game;
    }

    // Vertical offset weighs five times heavier, so targets on the same row win.
    private float distanceHorizontalBias(Rectangle p1, Rectangle p2) {
        // A null p1 is measured from the origin, as happens when nothing is selected. Example:
        // from centre (100,100), a target centred at (130,110) scores 30+50=80 and one at
        // (100,120) scores 0+100=100, so the first wins.
        float x1 = p1 == null ? 0 : (p1.x + (p1.width / 2));
        float y1 = p1 == null ? 0 : (p1.y + (p1.height / 2));
        float x2 = p2.x + (p2.width / 2);
        float y2 = p2.y + (p2.height / 2);
        float distX = Math.abs(x2 - x1);
        float distY = Math.abs(y1 - y2) * 5;
        return distX + distY;
    }

    /**
     * Walks the tree depth-first and adds every visible HitTarget; an invisible actor hides its
     * whole subtree. Entries are appended to what targets already holds, and a HitTarget that is
     * also a Group is added before its children.
     */
    void collectNavigable(Group root) {
        Array<Actor> children = root.getChildren();
        for (int i = 0; i < children.size; i++) {
            Actor actor = children.get(i);
            if (actor.isVisible()) {
                if ((actor instanceof HitTarget)) {
                    // Pooled entries are reused, so the bounds are copied in with set rather than
                    // kept as a reference; they do not follow the actor if it moves later.
                    NavigateInfo info = Pools.obtain(NavigateInfo.class);
                    info.bounds.set(((HitTarget) actor).getHitBounds());
                    info.actor = actor;
                    this.targets.add(info);
                }
                if ((actor instanceof Group)) {
                    collectNavigable((Group) actor);
                }
            }
        }
    }

    // Horizontal offset weighs five times heavier, so targets in the same column win.
    private float distanceVerticalBias(Rectangle p1, Rectangle p2) {
        // Example: from centre (100,100), a target centred at (110,140) scores 50+40=90 and one at
        // (140,110) scores 200+10=210, so the first wins.
        float x1 = p1 == null ? 0 : (p1.x + (p1.width / 2));
        float y1 = p1 == null ? 0 : (p1.y + (p1.height / 2));
        float x2 = p2.x + (p2.width / 2);
        float y2 = p2.y + (p2.height / 2);
        float distX = Math.abs(x2 - x1) * 5;
        float distY = Math.abs(y1 - y2);
        return distX + distY;
    }

    /**
     * Reached from handleKeyUp for key 82 when no mode-specific case handled it. In mode 0 it
     * enters mode 1 only while the battle is active, and every path reports the key as handled.
     */
    private boolean handleSelectKey(InputEvent event) {
        switch (this.mode) {
            case 0:
                if (ServiceLocator.get().getInstance(BattleState.class).active) {
                    enterMode();
                    return true;
                }
                return true;
            case 1:
                // Leaving mode 1 shows the cursor again. The old target is reselected if it is
                // still collected, otherwise selectNearest picks one, and 1036 is posted.
                setMode(0);
                if (this.current == null || findNavigateInfo(this.current.actor) == null) {
                    selectNearest();
                } else {
                    select(this.current, false);
                }
                ServiceLocator.get().getInstance(EventBus.class).post(1036, null);
                return true;
        }
        return true;
    }

    /**
     * Only mode 1 uses key down, and only for 23 and 66, to start the hold timer; every other
     * press is swallowed by returning true.
     */
    private boolean handleKeyDown(InputEvent event, int keycode) {
        if (this.mode == 1) {
            switch (keycode) {
                case 23:
                case 66:
                    return startRepeat();
            }
        }
        return true;
    }

    private boolean handleKeyUp(InputEvent event, int keycode) {
        // In mode 0 the focused actor gets the key first. The cast holds because collectNavigable
        // only stores HitTarget actors.
        if (this.mode == 0 && this.current != null && ((HitTarget) this.current.actor).consume(event, keycode)) {
            return true;
        }
        switch (this.mode) {
            case 0:
                switch (keycode) {
                    case 4:
                        return handleBackKey(event);
                    case 20:
                        return focusAbove();
                    case 21:
                        return focusLeft();
                    case 22:
                        return focusRight();
                    case 23:
                        return clickCurrent();
                    case 66:
                        return clickCurrent();
                    case 19:
                        return focusBelow();
                    // Escape behaves the same as 4, so both back keys close the top dialog.
                    case com.badlogic.gdx.Input.Keys.ESCAPE:
                        return handleBackKey(event);
                }
                break;
            case 1:
                switch (keycode) {
                    case 4:
                    // Same exit from mode 1 as in handleSelectKey.
                    case 131:
                        setMode(0);
                        if (this.current == null || findNavigateInfo(this.current.actor) == null) {
                            selectNearest();
                        } else {
                            select(this.current, false);
                        }
                        ServiceLocator.get().getInstance(EventBus.class).post(1036, null);
                        return true;
                    case 19:
                        return handleUp();
                    case 20:
                        return handleDown();
                    case 21:
                    case 99:
                        return handleLeft();
                    case 22:
                    case 100:
                        return handleRight();
                    case 23:
                    case 66:
                        // Releasing 23 or 66 ends the hold begun in startRepeat; message 33 is
                        // sent only when the game is unpaused and the battle is both active and
                        // loaded.
                        this.repeatTask.cancel();
                        BattleState state = ServiceLocator.get().getInstance(BattleState.class);
                        if (!GameState.paused && state.active && state.loaded) {
                            GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
                            MessageEvent e = MessageEvent.obtain(33);
                            loop.container.getSystem(EventDispatchSystem.class).enqueue(e);
                        }
                        return true;
                    // showAutoAttackTip returns false, so key 82 in mode 1 is reported unhandled.
                    case 82:
                        return showAutoAttackTip();
                }
                break;
        }
        // Only keys matched by no case get here. Key 82 arrives only in mode 0, because mode 1
        // returns above, so handleSelectKey can switch into mode 1.
        if (keycode != 82) {
            return true;
        }
        return handleSelectKey(event);
    }

    /**
     * Enqueues message 32 only when the battle is active and unpaused, the hero has an id other
     * than -1 and BattleState has something pending; otherwise it does nothing.
     */
    final void sendFocusUpdate() {
        BattleState state = ServiceLocator.get().getInstance(BattleState.class);
        if (state.active && GameState.hero != null && !GameState.paused) {
            if (GameState.hero != null && GameState.hero.id != -1 && state.hasPending()) {
                GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
                MessageEvent e = MessageEvent.obtain(32);
                loop.container.getSystem(EventDispatchSystem.class).enqueue(e);
            }
        }
    }

    /**
     * While the battle is shielded, a directional key resumes a paused loop and queues message 68
     * instead of its own action. Otherwise down sends message 8 with arg1 -1, the counterpart of
     * the arg1 1 sent by handleUp.
     */
    private boolean handleDown() {
        if (ServiceLocator.get().getInstance(BattleState.class).isShielded()) {
            GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
            if (loop.isPaused()) {
                loop.unpause();
            }
            loop.addHandler(MessageEvent.obtain(68));
        } else {
            MessageEvent e = MessageEvent.obtain(8);
            e.arg1 = -1L;
            ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.enqueue(e);
        }
        return true;
    }

    /**
     * Queues message 13 with arg1 1, records the press time and arms repeatTask after repeatDelay;
     * the isScheduled check keeps a second press from stacking another timer.
     */
    private boolean startRepeat() {
        MessageEvent evt = MessageEvent.obtain(13);
        evt.arg1 = 1;
        ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.enqueue(evt);
        this.lastEventTime = Gdx.input.getCurrentEventTime();
        this.holdDone = false;
        if (!this.repeatTask.isScheduled()) {
            Timer.schedule(this.repeatTask, this.repeatDelay);
        }
        return true;
    }

    /**
     * Same shield handling as handleDown; otherwise sends message 30.
     */
    private boolean handleLeft() {
        if (ServiceLocator.get().getInstance(BattleState.class).isShielded()) {
            GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
            if (loop.isPaused()) {
                loop.unpause();
            }
            loop.addHandler(MessageEvent.obtain(68));
        } else {
            MessageEvent e = MessageEvent.obtain(30);
            ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.enqueue(e);
        }
        return true;
    }

    /**
     * Acts only if the hero has a CharacterComponent in coinCache. It then queues a MessageTask
     * aimed at the hero and spawns a yellow label 200 beyond ScreenConfig.width, at a random
     * height from 400 to 600.
     */
    private boolean showAutoAttackTip() {
        Engine engine = ServiceLocator.get().getInstance(GameLoop.class).container;
        if (GameState.hero != null && CacheRegistry.coinCache.has(GameState.hero)) {
            MessageTask task = engine.obtain(MessageTask.class);
            task.target = GameState.hero;
            engine.getSystem(EventDispatchSystem.class).enqueue(task);
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            String text = GameHelper.getTextSafe("tip_toggle_menu_auto_attack");
            ActorFactory.createLabel(engine, ScreenConfig.width + 200, MathUtils.random(400, 600), -180, text, assets.getFont(), Color.YELLOW);
        }
        return false;
    }

    /**
     * Same shield handling as handleDown; otherwise sends message 31.
     */
    private boolean handleRight() {
        if (ServiceLocator.get().getInstance(BattleState.class).isShielded()) {
            GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
            if (loop.isPaused()) {
                loop.unpause();
            }
            loop.addHandler(MessageEvent.obtain(68));
        } else {
            MessageEvent e = MessageEvent.obtain(31);
            ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.enqueue(e);
        }
        return true;
    }

    /**
     * Without a shield, up depends on the hero's CharacterComponent. State 1 leaves mode 1 exactly
     * as the back key does, and any other state sends message 8 with arg1 1. With no hero or no
     * component the key is swallowed with no effect.
     */
    private boolean handleUp() {
        if (ServiceLocator.get().getInstance(BattleState.class).isShielded()) {
            GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
            if (loop.isPaused()) {
                loop.unpause();
            }
            loop.addHandler(MessageEvent.obtain(68));
        } else if (GameState.hero != null) {
            CharacterComponent handle = CacheRegistry.coinCache.getSafe(GameState.hero);
            if (handle != null) {
                if (handle.state == 1) {
                    setMode(0);
                    if (this.current == null || findNavigateInfo(this.current.actor) == null) {
                        selectNearest();
                    } else {
                        select(this.current, false);
                    }
                    ServiceLocator.get().getInstance(EventBus.class).post(1036, null);
                } else {
                    MessageEvent e = MessageEvent.obtain(8);
                    e.arg1 = 1;
                    ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.enqueue(e);
                }
            }
        }
        return true;
    }

    /**
     * Transform must be on for the scale actions to show, and fill stretches the image to whatever
     * size select gives the container. Size starts at 0, so nothing is drawn until a target is
     * selected; the pulse goes from 1.0 to 1.1 and back every 0.4 seconds.
     */
    private void buildCursor() {
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        this.cursor = new Container<>();
        this.cursor.setTransform(true);
        this.cursor.setActor(new Image(skin.getDrawable("cursor_rect")));
        this.cursor.fill();
        this.cursor.setSize(0.0f, 0.0f);
        this.cursor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f))));
        addActor(this.cursor);
    }

    /**
     * Linear search by identity; returns the first entry for actor, or null when it was not
     * collected.
     */
    public NavigateInfo findNavigateInfo(Actor actor) {
        int n = this.targets.size;
        for (int i = 0; i < n; i++) {
            NavigateInfo info = this.targets.get(i);
            if (info.actor == actor) {
                return info;
            }
        }
        return null;
    }

    /**
     * Sets current even to null, but a null target leaves the cursor as it was. The cursor gets a
     * 4-pixel margin on every side and a centred origin, so the pulse grows around the target:
     * bounds (10,20,100,40) give position (6,16), size 108x48 and origin (54,24). Only animate
     * triggers scrolling.
     */
    public void select(NavigateInfo target, boolean animate) {
        this.current = target;
        if (this.current != null) {
            this.cursor.setSize(this.current.bounds.width + 8.0f, this.current.bounds.height + 8.0f);
            this.cursor.setPosition(this.current.bounds.x - 4.0f, this.current.bounds.y - 4.0f);
            this.cursor.setOrigin(this.cursor.getWidth() / 2.0f, this.cursor.getHeight() / 2.0f);
            this.cursor.setVisible(true);
            if (animate) {
                scrollToCurrent();
            }
        }
    }

    public void focusOn(Group focusGroup, Actor focusedActor) {
        focusOn(focusGroup, focusedActor, 0.1f);
    }

    /**
     * A null actor hides the cursor at once. With a positive delay, clearActions drops any earlier
     * pending move on this group, so only the latest request runs; the cursor's pulse lives on the
     * cursor and is untouched. A delay of 0 or less runs moveTask immediately.
     */
    public void focusOn(Group focusGroup, Actor focusedActor, float delay) {
        this.focusGroup = focusGroup;
        this.focusedActor = focusedActor;
        if (this.focusedActor == null) {
            this.cursor.setVisible(false);
        }
        if (delay > 0.0f) {
            DelayAction action = Actions.delay(delay, Actions.run(this.moveTask));
            clearActions();
            addAction(action);
        } else {
            this.moveTask.run();
        }
    }

    /**
     * Searches the scene's actors from last to first for a GameDialog with key listening on. A
     * dialog whose dismissal is blocked is not hidden but still counts, so the event is stopped
     * either way; the method always returns true.
     */
    public boolean handleBackKey(InputEvent event) {
        EventBus bus = ServiceLocator.get().getInstance(EventBus.class);
        Array<Actor> stageActors = bus.getCurrentScene().getActors();
        boolean handled = false;
        for (int i = stageActors.size - 1; i >= 0; i--) {
            Actor top = stageActors.get(i);
            if (top != null && (top instanceof GameDialog) && ((GameDialog) top).isKeyListenerEnabled()) {
                if (!((GameDialog) top).isDismissBlocked()) {
                    ((GameDialog) top).hide();
                }
                handled = true;
                break;
            }
        }
        if (handled) {
            event.stop();
        }
        return true;
    }

    /**
     * The cursor is shown for mode 0 and hidden for any other value.
     */
    public void setMode(int mode) {
        this.mode = mode;
        this.cursor.setVisible(mode == 0);
    }

    /**
     * Considers targets with x of at least 0 and y of at most ScreenConfig.height, tracking the
     * smallest x and the largest y (dy is height minus y). Each is costed as centre x plus height
     * minus centre y, and ties go to bottomMost. Example with height 720: A (10,100,20,20) costs
     * 20+610=630 and B (300,600,20,20) costs 310+110=420, so B wins. Returns false, leaving
     * current unchanged, when nothing qualifies.
     */
    public boolean selectNearest() {
        NavigateInfo leftMost = null;
        NavigateInfo bottomMost = null;
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float screenW = ScreenConfig.height;

        for (int i = 0; i < this.targets.size; i++) {
            NavigateInfo info = this.targets.get(i);
            if (!(info.bounds.x < 0.0f) && !(info.bounds.y > ScreenConfig.height)) {
                float dx = info.bounds.x - 0.0f;
                if (dx < minX) {
                    leftMost = info;
                    minX = dx;
                }
                float dy = screenW - info.bounds.y;
                if (dy < minY) {
                    bottomMost = info;
                    minY = dy;
                }
            }
        }

        if (leftMost == null && bottomMost == null) {
            return false;
        }
        if (leftMost == null) {
            select(bottomMost, false);
        } else {
            float costX = (leftMost.bounds.x + (leftMost.bounds.width / 2.0f)) + (screenW - (leftMost.bounds.y + (leftMost.bounds.height / 2.0f)));
            float costY = (bottomMost.bounds.x + (bottomMost.bounds.width / 2.0f)) + (screenW - (bottomMost.bounds.y + (bottomMost.bounds.height / 2.0f)));
            if (costX < costY) {
                select(leftMost, false);
            } else {
                select(bottomMost, false);
            }
        }
        return true;
    }

    /**
     * Climbs the parent chain to the nearest ScrollPane. Nothing changes if there is none or if
     * the target already lies inside the pane's bounds.
     */
    public void scrollToCurrent() {
        if (this.current == null) {
            return;
        }
        ScrollPane scrollPane = null;
        Actor search = this.current.actor;
        while (true) {
            Actor parent = search.getParent();
            search = parent;
            if (parent != null) {
                if (!(parent instanceof ScrollPane)) {
                    search = parent;
                } else {
                    scrollPane = (ScrollPane) parent;
                    break;
                }
            } else {
                break;
            }
        }
        if (scrollPane != null) {
            // Smooth scrolling is turned off so the new scroll position applies at once.
            scrollPane.setSmoothScrolling(false);
            this.scrollArea.set(UiUtils.getBounds(scrollPane));
            if (this.scrollArea != null && !this.scrollArea.contains(this.current.bounds)) {
                float amount = 0.0f;
                // Scrolls just far enough to show the target plus a 50-pixel margin. Example: an
                // area at x 0 with width 400 and a target at x 420 with width 60 give 530-400=130
                // added to scrollX. A target left of the area gives a negative amount.
                if (scrollPane.isScrollX()) {
                    if (this.current.bounds.x < this.scrollArea.x) {
                        amount = (this.current.bounds.x - this.scrollArea.x) - 50.0f;
                    } else {
                        amount = ((this.current.bounds.x + this.current.bounds.width) + 50.0f) - (this.scrollArea.x + this.scrollArea.width);
                    }
                    scrollPane.setScrollX(scrollPane.getScrollX() + amount);
                } else if (!scrollPane.isScrollY()) {
                    return;
                } else {
                    // A target below the area's y gives a positive amount of (area.y - target.y) +
                    // 50. Otherwise the amount is negative, bringing the target's top to 50 pixels
                    // under the area's top. The cursor is hidden because the stored bounds predate
                    // the scroll.
                    if (this.current.bounds.y < this.scrollArea.y) {
                        amount = (this.scrollArea.y - this.current.bounds.y) + 50.0f;
                    } else {
                        amount = ((this.scrollArea.y + this.scrollArea.height) - 50.0f) - (this.current.bounds.y + this.current.bounds.height);
                    }
                    scrollPane.setScrollY(scrollPane.getScrollY() + amount);
                    this.cursor.setVisible(false);
                }
                // The stored bounds were copied at collection time, so the actor goes back to
                // focusOn, which runs moveTask after the default 0.1-second delay. This is reached
                // only after an actual scroll.
                focusOn(this.focusGroup, this.current.actor);
            }
        }
    }

    public boolean isFocusMode() {
        return this.mode == 1;
    }

    /**
     * Switches to mode 1, which hides the cursor, and posts 1034 on the EventBus.
     */
    public void enterMode() {
        setMode(1);
        ServiceLocator.get().getInstance(EventBus.class).post(1034, null);
    }

    /**
     * Candidates are entries whose top edge has a smaller y than the current top edge. With
     * nothing selected, the reference is 0 and distances are measured from the origin. The lowest
     * distanceVerticalBias is selected with scrolling, and the key counts as handled even when
     * nothing qualifies.
     */
    public boolean focusAbove() {
        float currentTop;
        Rectangle bounds = this.current == null ? null : this.current.bounds;
        if (bounds == null) {
            currentTop = 0.0f;
        } else {
            currentTop = bounds.y + bounds.height;
        }
        float minDist = Float.MAX_VALUE;
        NavigateInfo best = null;
        for (int i = 0; i < this.targets.size; i++) {
            NavigateInfo info = this.targets.get(i);
            if (info.bounds.y + info.bounds.height < currentTop && info != this.current) {
                float dist = distanceVerticalBias(bounds, info.bounds);
                if (dist < minDist) {
                    best = info;
                    minDist = dist;
                }
            }
        }
        if (best != null) {
            select(best, true);
        }
        return true;
    }

    /**
     * Calls clicked directly on every ClickListener of the focused actor, skipping touch down and
     * up. It passes a pooled InputEvent whose stage coordinates are the bounds centre, while the
     * local coordinates passed are the bounds corner. Returns false only when nothing is focused,
     * leaving the key unhandled.
     */
    public boolean clickCurrent() {
        if (this.current != null) {
            for (EventListener listener : this.current.actor.getListeners()) {
                if ((listener instanceof ClickListener)) {
                    InputEvent clickEvent = Pools.obtain(InputEvent.class);
                    clickEvent.setListenerActor(this.current.actor);
                    clickEvent.setStageX(this.current.bounds.x + (this.current.bounds.width / 2.0f));
                    clickEvent.setStageY(this.current.bounds.y + (this.current.bounds.height / 2.0f));
                    ((ClickListener) listener).clicked(clickEvent, this.current.bounds.x, this.current.bounds.y);
                    Pools.free(clickEvent);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Non-input events, and input types other than key down and key up, return false so they pass
     * through untouched.
     */
    @Override // com.badlogic.gdx.scenes.scene2d.EventListener
    public boolean handle(Event event) {
        if (!(event instanceof InputEvent)) {
            return false;
        }
        InputEvent inputEvent = (InputEvent) event;
        switch (inputEvent.getType()) {
            case keyDown:
                return handleKeyDown(inputEvent, inputEvent.getKeyCode());
            case keyUp:
                return handleKeyUp(inputEvent, inputEvent.getKeyCode());
            default:
                return false;
        }
    }

    /**
     * Among entries whose x is less than the current x, picks the lowest distanceHorizontalBias;
     * with nothing selected, only entries left of x 0 qualify.
     */
    public boolean focusLeft() {
        Rectangle bounds = this.current == null ? null : this.current.bounds;
        float currentLeft = bounds == null ? 0.0f : bounds.x;
        float minDist = Float.MAX_VALUE;
        NavigateInfo best = null;
        for (int i = 0; i < this.targets.size; i++) {
            NavigateInfo info = this.targets.get(i);
            if (info.bounds.x < currentLeft && info != this.current) {
                float dist = distanceHorizontalBias(bounds, info.bounds);
                if (dist < minDist) {
                    best = info;
                    minDist = dist;
                }
            }
        }
        if (best != null) {
            select(best, true);
        }
        return true;
    }

    /**
     * Mirror of focusLeft for larger x; with nothing selected, every entry right of x 0 qualifies.
     */
    public boolean focusRight() {
        Rectangle bounds = this.current == null ? null : this.current.bounds;
        float currentLeft = bounds == null ? 0.0f : bounds.x;
        float minDist = Float.MAX_VALUE;
        NavigateInfo best = null;
        for (int i = 0; i < this.targets.size; i++) {
            NavigateInfo info = this.targets.get(i);
            if (info.bounds.x > currentLeft && info != this.current) {
                float dist = distanceHorizontalBias(bounds, info.bounds);
                if (dist < minDist) {
                    best = info;
                    minDist = dist;
                }
            }
        }
        if (best != null) {
            select(best, true);
        }
        return true;
    }

    /**
     * Counterpart of focusAbove: entries whose top edge has a larger y than the current top edge
     * qualify, scored by distanceVerticalBias.
     */
    public boolean focusBelow() {
        float currentBottom;
        Rectangle bounds = this.current == null ? null : this.current.bounds;
        float minDist2 = Float.MAX_VALUE;
        NavigateInfo best = null;
        if (bounds == null) {
            currentBottom = 0.0f;
        } else {
            currentBottom = bounds.y + bounds.height;
        }
        for (int i = 0; i < this.targets.size; i++) {
            NavigateInfo info = this.targets.get(i);
            if (info.bounds.y + info.bounds.height > currentBottom && info != this.current) {
                float dist = distanceVerticalBias(bounds, info.bounds);
                if (dist < minDist2) {
                    best = info;
                    minDist2 = dist;
                }
            }
        }
        if (best != null) {
            select(best, true);
        }
        return true;
    }

}
