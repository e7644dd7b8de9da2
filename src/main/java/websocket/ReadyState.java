/*
 * Connection states in declaration order, which also fixes each constant's ordinal().
 */
package websocket;

public enum ReadyState {
	NOT_YET_CONNECTED, OPEN, CLOSING, CLOSED
}
