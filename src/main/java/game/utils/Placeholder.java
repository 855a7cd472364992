/*
 * Class whose constructor, reset and setRect all have empty bodies and do nothing.
 */
package game.utils;

public class Placeholder {
    public Placeholder() {
    }

    public void reset() {

    }

    public void setRect(int x, int y, int width, int height) {

    }
}
