/*
 * Gives chapter level items a pressed look by shrinking them to 90% around their centre while
 * touched and restoring full size on release. Grayed items refuse the touch, so they neither
 * shrink nor go on to produce a click.
 */
package app.ui.hero;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PressScaleListener3 extends ClickListener {
    final /* synthetic */ ChapterView.LevelItem target;
    final /* synthetic */ ChapterView owner;

    PressScaleListener3(ChapterView.LevelItem levelItem,
            ChapterView chapterView) {
        this.target = levelItem;
        this.owner = chapterView;
    }

    @Override // com.badlogic.gdx.scenes.scene2d.utils.ClickListener
    public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float f, float f2,
            int i, int i2) {
        if (this.target.grayed) {
            // Returning false rejects the touch, so this listener receives no touchUp or click for
            // it.
            return false;
        }
        // Scaling happens about the centre, and transform is turned on because a group only draws
        // scale while transform is enabled.
        this.target.setOrigin(this.target.getWidth() / 2.0f, this.target.getHeight() / 2.0f);
        this.target.setTransform(true);
        this.target.setScale(0.9f);
        return super.touchDown(inputEvent, f, f2, i, i2);
    }

    @Override // com.badlogic.gdx.scenes.scene2d.utils.ClickListener
    public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float f, float f2,
            int i, int i2) {
        this.target.setScale(1.0f);
        // Transform is switched off again once the scale is back to 1.
        this.target.setTransform(false);
        super.touchUp(inputEvent, f, f2, i, i2);
    }
}
