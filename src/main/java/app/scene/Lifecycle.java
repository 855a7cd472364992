/*
 * Two-call contract that SceneStage and SceneGroup implement and pass down to their children.
 */
package app.scene;

public interface Lifecycle {

    public void enter();
    public void exit();
}
