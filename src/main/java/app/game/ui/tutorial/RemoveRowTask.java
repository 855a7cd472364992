/*
 * Runnable that detaches a reward row, returns it to the toast's reward pool and then has the
 * toast recalculate its bounds.
 */
package app.game.ui.tutorial;

class RemoveRowTask implements Runnable
{
    final MessageToast toast;
    final MessageToast.RewardRow row;

    RemoveRowTask(final MessageToast toast, final MessageToast.RewardRow row)
    {
        super();
        this.toast = toast;
        this.row = row;
    }

    @Override
    public void run()
    {
        row.remove();
        this.toast.rewardPool.free(row);
        this.toast.updateBounds();
    }
}
