/*
 * BaseComponent that carries one target Entity reference.
 */
package app.message;

import ecs.Entity;
import app.timing.pool.BaseComponent;

public class MessageTask extends BaseComponent {
    public Entity target;

    @Override
    protected void resetState() {

    }
}
