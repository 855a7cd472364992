/*
 * Runnable that grants one bossItem from profile.chapter.get(107) and then stops and disposes the
 * given music, when there is any.
 */
package app.ui.dialog;

import com.badlogic.gdx.audio.Music;

import app.battle.skill2.GameHelper;

class MusicStopTask implements Runnable {
    final DiamondRewardTask owner;
    final Music music;

    MusicStopTask(DiamondRewardTask wrapper, Music music) {
        this.owner = wrapper;
        this.music = music;
    }

    public void run() {
        this.owner.profile.user.addItem(this.owner.profile.chapter.get(107).bossItem, 1);
        if (this.music != null) {
            this.music.stop();
            this.music.dispose();
        }
    }
}
