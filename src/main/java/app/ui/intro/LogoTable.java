/*
 * Table used as the logo screen's root that keeps a reference to its screen; draw only delegates
 * to Table.
 */
package app.ui.intro;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

class LogoTable extends Table {
    final LogoScreen owner;
        LogoTable(LogoScreen outer) {
        this.owner = outer;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
