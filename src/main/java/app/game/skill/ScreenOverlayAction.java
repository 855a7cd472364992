/*
 * Builds the overlay sprite on the first start and leaves all timing to DelayedFadeAction. The
 * Size and SpriteConfig components are added only when the owner has no SpriteConfig yet, so an
 * owner that already carries a sprite keeps it unchanged. The new components are attached and
 * refreshed before the fade logic runs.
 */
package app.game.skill;

import app.component.Size;
import app.component.SpriteConfig;
import app.systems.SkillContext;
import com.badlogic.gdx.graphics.Texture;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;
import ecs.Engine;
import ecs.Entity;

/**
 * Darkens the whole screen: the owner becomes a black full-screen sprite cut from texture, held
 * for the pause and then faded out like any DelayedFadeAction, after which the owner is removed.
 */
public class ScreenOverlayAction extends DelayedFadeAction {
    public Texture texture;

    @Override
    protected void onStart(Engine engine, SkillContext state, Entity owner, float delta) {
        if (!EventChannels.spriteConfigMapper.has(owner)) {
            owner.add(engine.obtain(Size.class));
            SpriteConfig sprite = engine.obtain(SpriteConfig.class);
            sprite.name = "screen_overlay";
            sprite.region.setRegion(texture);
            // Not dirty: blendSrc and frameCount are the drawn width and height.
            sprite.blendSrc = ScreenConfig.width;
            sprite.frameCount = ScreenConfig.height;
            sprite.priority = 0;
            // Black at 0.6 alpha lets 40 percent of the scene show through before the fade begins.
            sprite.red = sprite.green = sprite.blue = 0f;
            sprite.alpha = 0.6f;
            sprite.layer = SpriteConfig.RenderLayer.PARTICLES;
            owner.add(sprite);
            // Called once, after both components are in place.
            owner.refresh();
        }
        // Called last, so the fade starts from the sprite set up above.
        super.onStart(engine, state, owner, delta);
    }
}
