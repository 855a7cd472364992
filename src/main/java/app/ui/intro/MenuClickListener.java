/*
 * Click listener that calls finish on its NoticeScreen whenever the actor it is attached to is
 * clicked.
 */
package app.ui.intro;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class MenuClickListener extends ClickListener{
    final NoticeScreen owner;
        MenuClickListener(NoticeScreen outer) {
        this.owner = outer;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        owner.finish();
    }
}
