/*
 * Receives gesture callbacks from the GestureDetector built in GameInputHandler and acts on only
 * two of them, fling and longPress. Each of those reads the owner's battle state and game and
 * queues one message event through the scene manager container's EventDispatchSystem. Each also
 * updates the owner's HUD rect. Every callback returns false.
 */
package app.battle3;

import app.battle.CacheRegistry;
import app.battle.GameState;
import app.event.MessageEvent;
import app.battle2.BattleState;
import app.systems.EventDispatchSystem;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

class GestureHandler implements GestureDetector.GestureListener {
    final GameInputHandler owner;

    GestureHandler(GameInputHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float originalDistance, float currentDistance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // Only vertical speed counts, and only above 600. A velocityY of 800 gives arg1 -1, -700
        // gives 1, and 500 is ignored.
        if (!owner.gameState.hintShown && Math.abs(velocityY) > 600f) {
            // The hero must exist, have an id other than -1 and not be disabled in the coin cache.
            if (GameState.hero != null && GameState.hero.id != -1 && !CacheRegistry.coinCache.get(GameState.hero).disabled) {
                MessageEvent me = MessageEvent.obtain(8);
                me.arg1 = velocityY > 0 ? -1 : 1;
                owner.game.getSceneManager().container.getSystem(EventDispatchSystem.class).enqueue(me);
                owner.hud.setRect(2, (velocityY > 0f ? -1 : 1), 0, 0);
            }
        }
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        BattleState bs = owner.gameState;
        if (!bs.hintShown && bs.active) {
            if (GameState.hero != null && !GameState.battleHeld && GameState.hero != null && GameState.hero.id != -1) {
                // Event 32 is sent only while the battle state reports something pending.
                if (bs.hasPending()) {
                    MessageEvent me = MessageEvent.obtain(32);
                    owner.game.getSceneManager().container.getSystem(EventDispatchSystem.class).enqueue(me);
                    owner.hud.setRect(4, 0, 0, 0);
                }
            }
        }
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public void pinchStop() {

    }
}
