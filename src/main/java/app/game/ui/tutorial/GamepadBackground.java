/*
 * A full-screen widget group showing one gamepad texture, built once in the constructor and sized
 * to the screen.
 */
package app.game.ui.tutorial;

import app.ui2.HitMarker;
import app.battle.ActorFactory2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.kusoman.game.core.ScreenConfig;

public class GamepadBackground extends WidgetGroup implements HitMarker {
    ActorFactory2 game;
    Image background;

    public GamepadBackground(ActorFactory2 game) {
        this.game = game;

        // The image is added before the group is sized. Because it fills its parent, it takes the
        // group's screen size when laid out.
        buildBackground();

        setSize(ScreenConfig.width, ScreenConfig.height);
    }


    private void buildBackground() {
        // BackKeyListener is stored in an Image field, so it is an Image here. It gets this group
        // and a drawable read from gamepad.png. Scaling.fill keeps the aspect ratio while covering
        // the whole area, so edges may be cropped.
        background = new BackKeyListener(
                this,
                new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("textures/gamepad.png")))),
                Scaling.fill);
        background.setFillParent(true);

        addActor(background);
    }
}
