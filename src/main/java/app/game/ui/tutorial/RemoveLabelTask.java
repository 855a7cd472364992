/*
 * Runnable that detaches a label from its parent, returns it to the toast's label pool and then
 * has the toast recalculate its bounds.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

class RemoveLabelTask implements Runnable
{
    final MessageToast toast;
    final Label label;

    RemoveLabelTask(final MessageToast toast, final Label label)
    {
        super();
        this.toast = toast;
        this.label = label;
    }

    @Override
    public void run()
    {
        label.remove();
        this.toast.labelPool.free(label);
        this.toast.updateBounds();
    }
}
