/*
 * Lets the tween engine read and write a Color through a float array. getValues fills the slots
 * for the requested type and returns how many it used (3 or 1), or -1 for an unknown type.
 * setValues writes the same slots back.
 */
package app.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;

/**
 * Tween accessor for colours: 1 red/green/blue, 2 alpha. The channels are split because a tween
 * combines at most three values by default.
 */
public class ColorAccessor implements TweenAccessor<Color> {

    @Override
    public int getValues(Color color, int type, float[] values) {

        switch (type) {

            case 1: {

                values[0] = color.r;
                values[1] = color.g;
                values[2] = color.b;

                return 3;
            }

            case 2: {

                values[0] = color.a;

                return 1;
            }

            default: {

                return -1;
            }
        }
    }

    @Override
    public void setValues(Color color, int type, float[] values) {

        // An unknown type writes nothing and leaves the colour unchanged.
        switch (type) {

            case 1: {

                color.r = values[0];
                color.g = values[1];
                color.b = values[2];
                // clamp keeps every channel within 0..1 when an easing overshoots; for example, an
                // elastic tween reaching 1.1 is stored as 1.
                color.clamp();

                break;
            }

            case 2: {

                color.a = values[0];
                color.clamp();

                break;
            }
        }
    }

}
