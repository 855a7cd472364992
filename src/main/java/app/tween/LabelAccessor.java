/*
 * Gives the tween engine the same four property slots for a Label actor that images get. getValues
 * copies position, scale, rotation or alpha into the array and returns its slot count (2, 2, 1,
 * 1), or -1 when the type is unknown. setValues copies them back with the actor setters.
 */
package app.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Tween accessor for labels: 1 position, 2 scale, 3 rotation, 4 alpha.
 */
public class LabelAccessor implements TweenAccessor<Label> {

    @Override
    public int getValues(Label label, int type, float[] values) {

        switch (type) {

            case 1: {

                // The label's actor coordinates within its parent, not the position of its text.
                values[0] = label.getX();
                values[1] = label.getY();

                return 2;
            }

            case 2: {

                // Actor scale, separate from the font scale set with setFontScale.
                values[0] = label.getScaleX();
                values[1] = label.getScaleY();

                return 2;
            }

            case 3: {

                // Rotation is the scene2d actor rotation in degrees.
                values[0] = label.getRotation();

                return 1;
            }

            case 4: {

                // Only the colour's alpha is handed out, so text fades keep the tint.
                values[0] = label.getColor().a;

                return 1;
            }

            default: {

                return -1;
            }
        }
    }

    @Override
    public void setValues(Label label, int type, float[] values) {

        // An unknown type falls through the switch and leaves the label unchanged.
        switch (type) {

            case 1: {

                label.setX(values[0]);
                label.setY(values[1]);

                break;
            }

            case 2: {

                // Both axes are set from the slots in order, x first.
                label.setScaleX(values[0]);
                label.setScaleY(values[1]);

                break;
            }

            case 3: {

                label.setRotation(values[0]);

                break;
            }

            case 4: {

                // Only alpha changes; the label's tint is kept.
                Color color = label.getColor();
                label.setColor(color.r, color.g, color.b, values[0]);

                break;
            }
        }
    }

}
