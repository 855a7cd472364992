/*
 * Empty interface that ServerClient implements; it declares no methods.
 */
package app.server;

public interface ServerMarker {
}
