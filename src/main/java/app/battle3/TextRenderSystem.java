/*
 * Draws every entity with TextLabel and Size through one SpriteBatch, using Size width and height
 * as the text position. Labels with lineSpacing -1 stay fully visible, while the others fade by
 * the progress TimedLifeSystem writes into wrapWidth. Entities are kept sorted by font, so labels
 * sharing a font draw together.
 */
package app.battle3;

import app.component.Size;
import app.component.TextLabel;
import ecs.Entity;
import ecs.Family;
import app.timing.EachItemAction;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.StateListener;
import com.kusoman.game.core.CameraProvider;

import java.util.Comparator;

public class TextRenderSystem extends EachItemAction implements StateListener {
SpriteBatch batch;
Camera camera;
Comparator<Entity> comparator = new TextureHashComparator(this);

public TextRenderSystem() {
    super(Family.all(TextLabel.class, Size.class));
}

/**
 * Must be called before the first begin, since batch and camera stay null until then; each call
 * creates a new batch.
 */
@Override
public void onMessage(CameraProvider wrapper) {
    camera = wrapper.getCamera();
    batch = new SpriteBatch();
}

@Override
protected void begin() {
    batch.begin();
    batch.setProjectionMatrix(camera.combined);
}

@Override
protected void end() {
    batch.end();
}

@Override
protected void onEntityAdded(Entity entity) {
    super.onEntityAdded(entity);
    // Sorting again on every addition keeps the font order.
    getItems().sort(comparator);
}

@Override
protected void applyToItem(Entity entity) {
    Size size = EventChannels.sizeMapper.get(entity);
    TextLabel label = EventChannels.textLabelMapper.get(entity);

    int x = (int) size.width;
    int y = (int) size.height;
    if (label.lineSpacing == -1) { //persistent
        if (label.font == null || label.text == null)
            return;

        label.font.setColor(label.color.r, label.color.g, label.color.b, label.color.a * label.scaleX);

    } else {  //timer
        if (label.font == null || label.text == null)
            return;

        // A wrapWidth of 0.5 gives alpha 0.969 and 0.9 gives 0.41, so text stays nearly opaque
        // until late in its life.
        float opacity = 1 - label.wrapWidth;
        float alpha = Interpolation.pow5Out.apply(opacity);

        label.font.setColor(label.color.r, label.color.g, label.color.b, alpha * label.scaleX);
    }

    label.font.draw(batch, label.text, x, y);
    // Restores white because the font object may be shared with other labels.
    label.font.setColor(1f, 1f, 1f, 1f);
}
 }
