/*
 * Maps tween types to an Image actor's properties, copying them into the tween engine's values
 * array and back. getValues returns the slot count the engine will interpolate: 2 for position and
 * scale, 1 for rotation and alpha, and -1 for an unknown type. setValues must fill exactly the
 * slots getValues reported for the same type.
 */
package app.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Tween accessor for images: 1 position, 2 scale, 3 rotation, 4 alpha.
 */
public class ImageAccessor implements TweenAccessor<Image> {

    @Override
    public int getValues(Image image, int type, float[] values) {

        switch (type) {

            case 1: {

                // Position is the actor's x and y within its parent, as scene2d keeps it.
                values[0] = image.getX();
                values[1] = image.getY();

                return 2;
            }

            case 2: {

                // Scale is kept per axis, so a tween can stretch the image unevenly.
                values[0] = image.getScaleX();
                values[1] = image.getScaleY();

                return 2;
            }

            case 3: {

                // Rotation is the scene2d actor rotation in degrees.
                values[0] = image.getRotation();

                return 1;
            }

            case 4: {

                // Only alpha is read, so a fade tween never moves the image's tint values.
                values[0] = image.getColor().a;

                return 1;
            }

            default: {

                return -1;
            }
        }
    }

    @Override
    public void setValues(Image image, int type, float[] values) {

        // An unknown type changes nothing on the image.
        switch (type) {

            case 1: {

                image.setX(values[0]);
                image.setY(values[1]);

                break;
            }

            case 2: {

                // Both axes are written in the same call, so a scale tween moves them together
                // frame by frame.
                image.setScaleX(values[0]);
                image.setScaleY(values[1]);

                break;
            }

            case 3: {

                // The single slot holds the angle exactly as getValues gave it.
                image.setRotation(values[0]);

                break;
            }

            case 4: {

                // Only alpha changes; the image's tint is kept.
                Color color = image.getColor();
                image.setColor(color.r, color.g, color.b, values[0]);

                break;
            }
        }
    }

}
