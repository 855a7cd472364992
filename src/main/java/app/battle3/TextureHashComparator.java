/*
 * Orders text entities by the hash code of their label font, ascending, so labels using the same
 * font sit next to each other. It compares the hashes instead of subtracting them, so extreme
 * values cannot overflow; both labels need a non-null font.
 */
package app.battle3;

import app.component.TextLabel;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

import java.util.Comparator;

class TextureHashComparator implements Comparator<Entity> {
    final TextRenderSystem parentController;

    TextureHashComparator(TextRenderSystem controller) {
        this.parentController = controller;
    }
    @Override
    public int compare(Entity object1, Entity object2) {
        TextLabel label1 = EventChannels.textLabelMapper.get(object1);
        TextLabel label2 = EventChannels.textLabelMapper.get(object2);
        int hash1 = label1.font.hashCode();
        int hash2 = label2.font.hashCode();
        if (hash1 > hash2) {
            return 1;
        } else if (hash1 < hash2) {
            return -1;
        } else {
            return 0;
        }
    }
}
