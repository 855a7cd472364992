/*
 * A click listener that shrinks the touched actor to 90% around its center on touch down and
 * restores full scale on touch up.
 */
package app.battle.skill2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

// 按下时缩小、松开时复原的点击反馈

final class PressScaleListener extends ClickListener {
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        Actor actor = event.getListenerActor();
        // Tables draw without transforms by default, so transform is enabled for the scale to show
        // and disabled again on release.
        if (actor instanceof Table) ((Table) actor).setTransform(true);
        actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
        actor.setScale(0.9f);
        // Calling super keeps ClickListener's press tracking, so clicks are still reported.
        return super.touchDown(event, x, y, pointer, button);
    }
    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        Actor actor = event.getListenerActor();
        actor.setScale(1f);
        if (actor instanceof Table) ((Table) actor).setTransform(false);
        super.touchUp(event, x, y, pointer, button);
    }
}
