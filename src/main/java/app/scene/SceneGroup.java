/*
 * A screen-sized group that passes lifecycle calls and pointer input down a tree of nested
 * SceneGroups. enter and exit recurse into each direct child that is itself a SceneGroup, skipping
 * other actors. Pointer events go to SceneGroup children in child order and stop at the first one
 * that reports the event handled. Keyboard, scroll and cancel events return false here. hit lets
 * touches reach children while the group's own area stays see-through.
 */
package app.scene;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;

import com.kusoman.game.core.ScreenConfig;

public class SceneGroup extends WidgetGroup implements InputProcessor, Lifecycle {

    public SceneGroup() {
        // Size comes from the shared screen configuration, so each group covers the full virtual
        // screen when created.
        setSize(ScreenConfig.width, ScreenConfig.height);
    }

    @Override
    public void enter() {

        final Array<Actor> children = getChildren();

        for (int i = 0, size = children.size; i < size; i ++) {

            final Actor actor = children.get(i);

            if (actor instanceof SceneGroup) {

                ((SceneGroup) actor).enter();
            }
        }
    }

    @Override
    public void exit() {

        final Array<Actor> children = getChildren();

        for (int i = 0, size = children.size; i < size; i ++) {

            final Actor actor = children.get(i);

            if (actor instanceof SceneGroup) {

                ((SceneGroup) actor).exit();
            }
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {

        // When no child contains the point, super.hit can return this group itself, which the next
        // line turns into null.
        final Actor hit = super.hit(x, y, touchable);

        // the group itself is transparent to hits, only its children receive them
        return (hit == this) ? null : hit;
    }

    @Override
    public boolean keyDown(int keycode) {

        // Returning false lets an enclosing InputMultiplexer offer the key to its next processor.
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {

        return false;
    }

    @Override
    public boolean keyTyped(char character) {

        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {

        boolean handled = false;

        final Array<Actor> children = getChildren();

        // The loop stops at the first child that returns true, so later SceneGroups never see the
        // event. Other actor types are skipped, and a group with no SceneGroup children returns
        // false.
        for (int i = 0, size = children.size; i < size && !handled; i ++) {

            final Actor actor = children.get(i);

            if (actor instanceof SceneGroup) {

                handled |= ((SceneGroup) actor).mouseMoved(screenX, screenY);
            }
        }

        return handled;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {

        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {

        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        boolean handled = false;

        final Array<Actor> children = getChildren();

        // Same first-handler-wins forwarding as mouseMoved. Index 0, the child drawn first, is
        // asked first.
        for (int i = 0, size = children.size; i < size && !handled; i ++) {

            final Actor actor = children.get(i);

            if (actor instanceof SceneGroup) {

                handled |= ((SceneGroup) actor).touchDown(screenX, screenY, pointer, button);
            }
        }

        return handled;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        boolean handled = false;

        final Array<Actor> children = getChildren();

        for (int i = 0, size = children.size; i < size && !handled; i ++) {

            final Actor actor = children.get(i);

            if (actor instanceof SceneGroup) {

                handled |= ((SceneGroup) actor).touchDragged(screenX, screenY, pointer);
            }
        }

        return handled;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        boolean handled = false;

        final Array<Actor> children = getChildren();

        for (int i = 0, size = children.size; i < size && !handled; i ++) {

            final Actor actor = children.get(i);

            if (actor instanceof SceneGroup) {

                handled |= ((SceneGroup) actor).touchUp(screenX, screenY, pointer, button);
            }
        }

        return handled;
    }
}
