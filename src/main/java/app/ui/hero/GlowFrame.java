/*
 * A table with a background and one centered icon, which can be drawn through the glow shader.
 * setShaderEnabled only sets a flag; draw reads it on every frame and wraps the whole table,
 * background and children, in the glow shader.
 */
package app.ui.hero;

import app.shader.Shaders;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class GlowFrame extends Table {
  Image image;
  boolean shaderEnabled;

  public GlowFrame(Drawable normalBg, Drawable icon, float pad) {
    setBackground(normalBg);

    image = new Image(icon, Scaling.fit);
    add(image).expand().center().pad(pad);

    UiUtils.prepare(this);
  }

  public void setShaderEnabled(boolean enabled) {
    this.shaderEnabled = enabled;
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (shaderEnabled) {
      batch.setShader(Shaders.glow);
      super.draw(batch, parentAlpha);
      // Setting the shader back to null restores the batch's default shader, so the actors drawn
      // after this one are not affected by the glow.
      batch.setShader(null);
    } else {
      super.draw(batch, parentAlpha);
    }
  }

  public void setDrawable(Drawable drawable) {
    if (drawable == null) {
      image.setVisible(false);
    } else {
      image.setVisible(true);
      image.setDrawable(drawable);
    }
  }
}
