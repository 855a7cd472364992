/*
 * Forwards a numbered progress value to the user record in SaveProfile: sixteen indices add pc to
 * the stored value and thirteen others replace it, together covering 1 to 29; any other index is
 * ignored.
 */
package app.battle;

import app.director.ServiceLocator;

public class SoundRouter {
    /**
     * The SaveProfile is fetched once, when the router is created.
     */
    private SaveProfile audio = ServiceLocator.get().getInstance(SaveProfile.class);

    public void playEffect(int index, long pc) {
        switch (index) {
            case 1:
            case 3:
            case 5:
            case 6:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 17:
            case 19:
            case 21:
            case 23:
            case 26:
            case 27:
            case 29:
                this.audio.user.addProgress(index, pc);
                break;
            case 2:
            case 4:
            case 7:
            case 8:
            case 14:
            case 15:
            case 16:
            case 18:
            case 20:
            case 22:
            case 24:
            case 25:
            case 28:
                audio.user.setProgress(index, pc);
                break;
        }
    }
}
