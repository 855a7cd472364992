/*
 * Poolable record of one artifact effect: its level, type, value and two ratios.
 */
package app.battle2;

import com.badlogic.gdx.utils.Pool;

public class ArtifactEffectEntry implements Pool.Poolable {

    public int level;
    public int type;
    public int value;
    public float ratio, extraRatio;

    @Override
    public void reset() {
    }
}
