/*
 * Reuses setMessage: while TextDialog's constructor runs, it sets the title, and after
 * construction it sets the body text instead. Only a confirm button is shown.
 */
package app.ui.dialog;

import app.battle.DialogManager;

/**
 * A short tip with one confirm button; the text is set with setMessage.
 */
public class TipDialog extends TextDialog {
    /** Set once built: from then on setMessage sets the tip text, not the title. */
    private boolean built;

    public TipDialog(DialogManager host) {
        super(host, "text_my_tips", true);
        // Set after super returns, so the setMessage call inside TextDialog.build still sets the
        // title text_my_tips.
        built = true;
    }

    @Override
    public void setMessage(String text) {
        // If built is false, the call came from the super constructor and sets the title; after
        // that, calls go to the label.
        if (!built) {
            super.setMessage(text);
            return;
        }
        textLabel.setText(text);
    }
}
