package app.math;

import com.badlogic.gdx.math.MathUtils;

public class Easing {

    /** Maps t from 0..1 onto a smooth cosine curve running from 0 to 1. */
    public static float cosineEase(float t) {
      // Example: t = 0 gives cos(pi)/2 + 0.5 = 0, t = 0.5 gives 0.5, and t = 1 gives 1.
      return MathUtils.cos((t + 1) * MathUtils.PI) / 2f + 0.5f;
    }
}
