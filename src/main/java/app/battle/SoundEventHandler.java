/*
 * Runs on the sound thread's looper, plays each message with what 100 as a Sound and retries
 * playback that fails.
 */
package app.battle;

import com.badlogic.gdx.audio.Sound;
import app.message.Handler2;
import app.message.Looper;
import app.message.Message2;

class SoundEventHandler extends Handler2 {
    final SoundPlayer player;

    SoundEventHandler(SoundPlayer t, Looper loop) {
        super(loop);
        player = t;
    }

    @Override
    public void handleMessage(Message2 msg) {
        if (msg.what == 100) {
            Sound sound = (Sound) msg.obj;
            // Volume travels as a whole percentage in arg1, so 75 becomes 0.75.
            float vol = msg.arg1 / 100.0f;
            long id = sound.play(vol);
            // Sound not ready yet: retry later, up to a limited number of tries
            if (id == -1) {
                // arg2 counts earlier tries and a first play has 0, so at most 29 retries follow
                // 50 ms apart, 30 attempts in all, each again subject to SoundPlayer's frame-rate
                // check.
                int times = msg.arg2 + 1;
                System.out.println("sound effect is not ready post delay 50 millis try times=" + times);
                if (times < 30) {
                    player.scheduleSound(sound, vol, times, 50);
                }
            }
        }
    }
}
