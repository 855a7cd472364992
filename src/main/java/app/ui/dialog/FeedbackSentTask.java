/*
 * Reaches the feedback panel through its FeedbackHttpListener owner, empties the inputs first and
 * then hides the panel.
 */
package app.ui.dialog;

/**
 * Runs on the render thread after the server accepted a plain feedback message: the panel closes
 * and its fields are emptied for the next message.
 */
class FeedbackSentTask implements Runnable {
    final FeedbackHttpListener owner;

    FeedbackSentTask(FeedbackHttpListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.clearInputs();
        owner.owner.hide();
    }
}
