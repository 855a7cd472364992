/*
 * Gives a chapter view's farm button press feedback by scaling it to 90 percent around its center.
 * Transform is on only during the press and is turned off again on release.
 */
package app.ui.hero;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PressFeedbackListener extends ClickListener {

    final ChapterView.FarmButton cell;
    final ChapterView panel;

    PressFeedbackListener(ChapterView.FarmButton cell, ChapterView panel) {
        this.cell = cell;
        this.panel = panel;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // A selected button takes the touch without scaling. Because ClickListener never records
        // this press, this listener reports no click for it.
        if (cell.selected) return true;
            cell.setTransform(true);
            Actor actor = cell;
            actor.setOrigin(actor.getWidth()/2, cell.getHeight()/2);
            cell.setScale(0.9f);
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            cell.setScale(1f);
        cell.setTransform(false);
        super.touchUp(event, x, y, pointer, button);
    }
}
