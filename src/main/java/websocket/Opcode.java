/*
 * Opcodes in a fixed order; ordinal() follows declaration order, so reordering changes it.
 */
package websocket;

public enum Opcode {
	CONTINUOUS, TEXT, BINARY, PING, PONG, CLOSING
}
