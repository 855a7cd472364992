/*
 * Empty final class, used only as the type of Message2's replyTo field.
 */
package app.message;

public final class MessageUtil {
}
