/*
 * Plays sound effects off the calling thread by posting messages to a looper thread that
 * SoundEventHandler serves. Both entry points drop the sound and log the frame rate when the game
 * runs at 25 frames per second or fewer.
 */
package app.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import app.message.Handler2;
import app.message.LooperThread;
import app.message.Message2;

public class SoundPlayer {
    LooperThread thread;
    Handler2 handler;

    public SoundPlayer() {
        this.thread = new LooperThread("SoundThread");
        this.thread.start();
        this.handler = new SoundEventHandler(this, this.thread.getLooper());
    }

    /**
     * Used by SoundEventHandler for retries: times goes into arg2 as the try count and millis
     * delays delivery.
     */
    final void scheduleSound(Sound sound, float volume, int times, long millis) {
        float graFps = Gdx.graphics.getFramesPerSecond();
        if (graFps > 25.0f) {
            Message2 msg = this.handler.obtainMessage();
            msg.what = 100;
            msg.obj = sound;
            // Volume is packed as a rounded percentage, so 0.333 is sent as 33 and played at 0.33.
            msg.arg1 = Math.round(volume * 100.0f);
            msg.arg2 = times;
            this.handler.enqueueMessage(msg, millis);
            return;
        }
        System.out.println("limit sfx fps=" + graFps);
    }

    public void playSound(Sound sound, float volume) {
        float graFps = Gdx.graphics.getFramesPerSecond();
        if (graFps > 25.0f) {
            Message2 msg = this.handler.obtainMessage();
            msg.what = 100;
            msg.obj = sound;
            msg.arg1 = Math.round(volume * 100.0f);
            msg.arg2 = 0;
            // A fresh play starts with a try count of 0 and is delivered without delay.
            this.handler.sendMessage(msg);
            return;
        }
        System.out.println("limit sfx fps=" + graFps);
    }
}
