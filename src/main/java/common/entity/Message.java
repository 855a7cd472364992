/*
 * Plain holder of a notice, with title and text as public mutable fields.
 */
package common.entity;

/**
 * A notice message from the game server: a title and its text.
 */
public class Message {
    public String title;
    public String content;
}
