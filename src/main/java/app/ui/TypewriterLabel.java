package app.ui;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class TypewriterLabel extends Label {
    private float elapsed;
    private float speed = 1f;
    /**
     * This keeps the full text; the Label itself only holds the part shown so far.
     */
    private CharSequence text; // full text
    private int charsPerSecond = 30;
    private int visibleChars;
    private boolean finished;
    private Music music;

    public TypewriterLabel(CharSequence text, LabelStyle style) {
        super(text, style);
        this.text = text;
    }

    private void reset() {
        elapsed = 0;
        visibleChars = 0;
        finished = false;
        // Start the scene visually blank.
        super.setText("");
    }

    // Set a new source text and restart reveal sequence.
    public void setSourceText(CharSequence text) {
        this.text = text;
        reset();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (finished) return;
        // Speed scales time, so 2 reveals twice as fast. At 30 chars per second, 0.5 s shows 15
        // characters.
        elapsed += delta * speed;
        // Reveal characters based on speed.
        visibleChars = (int)(elapsed * charsPerSecond);
        // Reaching the full length goes to the finished branch, which shows the whole text.
        if (visibleChars < text.length()) {
            super.setText(text.subSequence(0, visibleChars));
        } else {
            // Done revealing; stop future work.
            finished = true;
            super.setText(text);
            if (music != null) music.stop();
        }
    }

    // Allow tuning reveal rate.
    public void setCharsPerSecond(int cps) {
        // Zero or negative rates are ignored, which also keeps the reveal from stalling forever.
        if (cps > 0) charsPerSecond = cps;
    }

    // Force finish immediately.
    public void finish() {
        finished = true;
        // The full text is shown at once, and act stops changing it from now on.
        super.setText(text);
        if (music != null) music.stop();
    }

    public boolean isFinished() { return finished; }
}
