/*
 * Callback contract with an engine-only form and one that also receives data.
 */
package app.message;

import ecs.Engine;

public interface MessageCallback<T> {

    void process(Engine entity);

    void processWith(T data, Engine entity);
}
