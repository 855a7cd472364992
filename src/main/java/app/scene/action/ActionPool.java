/*
 * Pool that builds a new SwapAction whenever it has none free to hand out.
 */
package app.scene.action;

import com.badlogic.gdx.utils.Pool;

final class ActionPool extends Pool<SwapAction> {

    @Override
    protected SwapAction newObject() {

        return new SwapAction();
    }
}
