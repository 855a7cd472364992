/*
 * Tween engine accessor for Groups covering position (1) and scale (2) as two values, and rotation
 * (3) and alpha (4) as one. getValues reports how many values it wrote, or -1 for an unknown type.
 * setValues does nothing for unknown types. SwapAction fades through type 4.
 */
package app.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Group;

public class GroupAccessor implements TweenAccessor<Group> {

    @Override
    public int getValues(Group group, int type, float[] values) {

        switch (type) {

            case 1: {

                values[0] = group.getX();
                values[1] = group.getY();

                return 2;
            }

            case 2: {

                values[0] = group.getScaleX();
                values[1] = group.getScaleY();

                return 2;
            }

            case 3: {

                values[0] = group.getRotation();

                return 1;
            }

            case 4: {

                values[0] = group.getColor().a;

                return 1;
            }

            default: {

                return -1;
            }
        }
    }

    @Override
    public void setValues(Group group, int type, float[] values) {

        switch (type) {

            case 1: {

                group.setX(values[0]);
                group.setY(values[1]);

                break;
            }

            case 2: {

                group.setScaleX(values[0]);
                group.setScaleY(values[1]);

                break;
            }

            case 3: {

                group.setRotation(values[0]);

                break;
            }

            case 4: {

                // Red, green and blue are set to 1, so any tint the group had is replaced by white
                // whenever alpha is tweened.
                group.setColor(1f, 1f, 1f, values[0]);

                break;
            }
        }
    }

}
