/*
 * Holds the game's background tracks and routes one-shot sound effects. Enable flags and volumes
 * are read from Prefs on construction, and the volume setters clamp to 0..1 and write back to
 * Prefs. currentMusic names the track that stopMusic, pauseMusic and resumeMusic act on, while
 * battleMusic remembers the last track given to playMusic so playNormalMusic can return to it
 * after the boss track. Sound effects are looked up by name in SoundRegistry, loaded through
 * Assets on first use and played via SoundPlayer.
 */
package app.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.text.KeyValue;

public class MusicManager {
    boolean soundEnabled;
    boolean musicEnabled;
    float sfxVolume;
    float musicVolume;
    /**
     * The track that stopMusic, pauseMusic, resumeMusic and disposeCurrentMusic act on; null until
     * a play method sets it.
     */
    Music currentMusic;
    Music battleMusic;
    Music homeMusic;
    Music bossMusic;
    /**
     * Created lazily by playCristalMusic, so it stays null until that runs.
     */
    Music cristalMusic;
    Music magicDrainMusic;
    SoundPlayer soundPlayer;

    public MusicManager() {
        this.soundEnabled = Prefs.isSoundEffectOn();
        this.musicEnabled = Prefs.isMusicOn();
        this.sfxVolume = Prefs.getSoundVolume();
        this.musicVolume = Prefs.getMusicVolume();
        // Config.useOgg chooses between .ogg and .mp3 files for the home, boss and magic-drain
        // tracks; the cristal track is always .mp3.
        this.homeMusic = Gdx.audio.newMusic(Gdx.files.internal(Config.useOgg ? "home.ogg" : "home.mp3"));
        this.homeMusic.setLooping(true);
        this.homeMusic.setVolume(this.musicVolume);
        this.bossMusic = Gdx.audio.newMusic(Gdx.files.internal(Config.useOgg ? "sounds/bgm_boss.ogg" : "sounds/bgm_boss.mp3"));
        this.bossMusic.setLooping(true);
        this.bossMusic.setVolume(this.musicVolume);
        this.soundPlayer = ServiceLocator.get().getInstance(SoundPlayer.class);
        this.magicDrainMusic = Gdx.audio.newMusic(Gdx.files.internal(Config.useOgg ? "sounds/magic-drain1.ogg" : "sounds/magic-drain1.mp3"));
        this.magicDrainMusic.setLooping(true);
    }

    public void disposeCurrentMusic() {
        if (this.currentMusic != null) {
            this.currentMusic.dispose();
        }
    }

    public void setMusicVolume(float t) {
        // Clamping keeps the stored value in range: 1.3 becomes 1.0 and -0.2 becomes 0.0, and the
        // clamped value is both persisted and applied to the current track.
        this.musicVolume = MathUtils.clamp(t, 0.0f, 1.0f);
        Prefs.setMusicVolume(this.musicVolume);
        if (this.currentMusic != null) {
            this.currentMusic.setVolume(this.musicVolume);
        }
    }

    /**
     * Stops the old current track and makes theme both the current and the battle track with
     * looping on, but does not call play; resumeMusic or playNormalMusic starts it.
     */
    public void playMusic(Music theme) {
        stopMusic();
        this.currentMusic = theme;
        this.battleMusic = theme;
        this.currentMusic.setVolume(this.musicVolume);
        this.currentMusic.setLooping(true);
    }

    public void playSound(String soundName) {
        if (this.soundEnabled) {
            playSoundWithVolume(soundName, this.sfxVolume);
        }
    }

    /**
     * The soundEnabled check is repeated because this method is public and can be called without
     * going through playSound.
     */
    public void playSoundWithVolume(String soundName, float volume) {
        if (!this.soundEnabled) {
            return;
        }
        Assets res = ServiceLocator.get().getInstance(Assets.class);
        // The registry maps the sound name to an asset path, and that path is the key used with
        // Assets.
        KeyValue pair = SoundRegistry.soundMap.get(soundName);
        if (pair == null) {
            System.err.println("sound name=" + soundName + " is not defined!");
            return;
        }
        if (res.isLoaded(pair.getValue(), Sound.class)) {
            Sound sound = (Sound) res.get(pair.getValue());
            this.soundPlayer.playSound(sound, volume);
        } else {
            // A sound that is not loaded yet is loaded synchronously and announced with event 1042
            // on the EventBus, but it is not played in this call.
            res.load(pair.getValue(), Sound.class);
            res.finishLoadingAsset(pair.getValue());
            ServiceLocator.get().getInstance(EventBus.class).post(1042, soundName);
        }
    }

    public void setMusicEnabled(boolean isOn) {
        this.musicEnabled = isOn;
        // Turning music off stops every track field except magic drain, which playMagicDrain gates
        // on soundEnabled instead.
        if (!this.musicEnabled) {
            stopMusic();
            stopHomeMusic();
            stopBossMusic();
            stopCristalMusic();
        }
    }

    public float getMusicVolume() {
        return this.musicVolume;
    }

    public void setSfxVolume(float volume) {
        // Persisted like the music volume but not pushed to sounds already playing; it takes
        // effect from the next playSound.
        this.sfxVolume = MathUtils.clamp(volume, 0.0f, 1.0f);
        Prefs.setSoundVolume(this.sfxVolume);
    }

    public void setSoundEnabled(boolean b) {
        this.soundEnabled = b;
    }

    public float getSfxVolume() {
        return this.sfxVolume;
    }

    public boolean isMusicEnabled() {
        return this.musicEnabled;
    }

    public boolean isSoundEnabled() {
        return this.soundEnabled;
    }

    public void pauseMusic() {
        if (this.currentMusic != null && this.currentMusic.isPlaying()) {
            this.currentMusic.pause();
        }
    }

    public void resumeMusic() {
        // Home and boss tracks are stopped first so only currentMusic is heard; when currentMusic
        // is the boss track itself, it is stopped and then started again by play.
        stopHomeMusic();
        stopBossMusic();
        if (this.currentMusic != null && this.musicEnabled) {
            this.currentMusic.play();
        }
    }

    public void playBossMusic() {
        if (this.musicEnabled) {
            stopMusic();
            // Making the boss track current is what lets playNormalMusic detect it later and
            // switch back to battleMusic.
            this.currentMusic = this.bossMusic;
            this.currentMusic.setVolume(this.musicVolume);
            resumeMusic();
        }
    }

    public void playMagicDrain() {
        if (this.soundEnabled) {
            this.magicDrainMusic.setVolume(this.musicVolume);
            this.magicDrainMusic.play();
        }
    }

    public void playClickSound() {
        playSound("sfx_click.mp3");
    }

    public void playNullClickSound() {
        playSound("sfx_click_null.mp3");
    }

    public void playCristalMusic() {
        if (!this.musicEnabled) {
            return;
        }
        // The cristal track is never assigned to currentMusic, so stopMusic, pauseMusic and
        // resumeMusic leave it alone; only stopCristalMusic and setMusicEnabled(false) stop it.
        stopMusic();
        if (this.cristalMusic == null) {
            this.cristalMusic = Gdx.audio.newMusic(Gdx.files.internal("sounds/bgm_cristal.mp3"));
            this.cristalMusic.setLooping(true);
        }
        this.cristalMusic.setVolume(this.musicVolume);
        this.cristalMusic.play();
    }

    public void playHomeMusic() {
        // The home track becomes current even when music is disabled; the isPlaying check keeps a
        // call made while it plays from restarting it.
        this.currentMusic = this.homeMusic;
        if (!this.homeMusic.isPlaying() && this.musicEnabled) {
            this.homeMusic.play();
        }
    }

    public void stopMusic() {
        if (this.currentMusic != null && this.currentMusic.isPlaying()) {
            this.currentMusic.stop();
        }
    }

    public void stopBossMusic() {
        if (this.bossMusic.isPlaying()) {
            this.bossMusic.stop();
        }
    }

    public void stopMagicDrain() {
        if (this.magicDrainMusic.isPlaying()) {
            this.magicDrainMusic.stop();
        }
    }

    public void stopCristalMusic() {
        if (this.cristalMusic != null && this.cristalMusic.isPlaying()) {
            this.cristalMusic.stop();
        }
    }

    public void stopHomeMusic() {
        if (this.homeMusic.isPlaying()) {
            this.homeMusic.stop();
        }
    }

    /**
     * Back to the battle track after the boss music: the track chosen last with playMusic, from
     * its start.
     */
    public void playNormalMusic() {
        stopBossMusic();
        if (this.currentMusic == this.bossMusic) {
            this.currentMusic = this.battleMusic;
        }
        if (this.currentMusic != null && this.musicEnabled) {
            // Stopping before play restarts the track from its beginning, and the volume is
            // reapplied in case it changed while another track was current.
            this.currentMusic.stop();
            this.currentMusic.setVolume(this.musicVolume);
            this.currentMusic.play();
        }
    }

    /** Frees every track when the game ends. */
    public void release() {
        stopMusic();
        // The chapter track is the only one not held in a field of its own.
        if (this.currentMusic != this.homeMusic && this.currentMusic != this.bossMusic
                && this.currentMusic != this.cristalMusic && this.currentMusic != this.magicDrainMusic) {
            disposeCurrentMusic();
        }
        this.homeMusic.dispose();
        this.bossMusic.dispose();
        this.magicDrainMusic.dispose();
        if (this.cristalMusic != null) {
            this.cristalMusic.dispose();
        }
    }
}
