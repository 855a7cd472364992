/*
 * Plain data holder; its fields are public and set directly, without checks.
 */
package app.game;

/**
 * An event announced to the player: a title, a text and an optional link to read more.
 */
public class GameEvent {
    public String title;
    public String content;
    public String url;
}
