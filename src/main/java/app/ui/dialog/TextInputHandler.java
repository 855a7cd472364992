/*
 * Receives the system text-input callback. The typed text is copied into the owner's codeInput
 * field through the render thread, and a cancelled input leaves the field unchanged.
 */
package app.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

/**
 * Receives the text typed into the system input box for the new security code.
 */
class TextInputHandler implements Input.TextInputListener {
    final NameInputListener owner;

    TextInputHandler(NameInputListener owner) {
        this.owner = owner;
    }

    @Override
    public void input(String text) {
        // The callback may arrive off the render thread, so the field is set on it.
        Gdx.app.postRunnable(new CodeTextRunnable(this, text));
    }

    @Override
    public void canceled() {
    }

    /**
     * Carries the handler and text to the render thread, then reaches the field through
     * handler.owner.outer.
     */
    static class CodeTextRunnable implements Runnable {
        final TextInputHandler handler;
        final String text;

        CodeTextRunnable(TextInputHandler handler, String text) {
            this.handler = handler;
            this.text = text;
        }

        @Override
        public void run() {
            handler.owner.outer.codeInput.setText(text);
        }
    }
}
