/*
 * Lets the tween engine read and write an Actor's position (type 1) or scale (type 2), two floats
 * each. getValues returns how many slots it filled, or -1 for any other type. setValues ignores
 * types it does not know.
 */
package app.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ActorAccessor implements TweenAccessor<Actor> {

    @Override
    public int getValues(Actor actor, int type, float[] values) {

        // Writes a line to standard output on every read.
        System.out.println("getValue at actor...");

        switch (type) {

            case 1: {

                values[0] = actor.getX();
                values[1] = actor.getY();

                return 2;
            }

            case 2: {

                values[0] = actor.getScaleX();
                values[1] = actor.getScaleY();

                return 2;
            }

            default: {

                return -1;
            }
        }
    }

    @Override
    public void setValues(Actor actor, int type, float[] values) {

        switch (type) {

            case 1: {

                actor.setX(values[0]);
                actor.setY(values[1]);

                break;
            }
            case 2: {

                actor.setScaleX(values[0]);
                actor.setScaleY(values[1]);

                break;
            }
        }
    }

}
