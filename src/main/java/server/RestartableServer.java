package server;

/** Marks a WPServer whose listeners are started again when they exit while the server runs. */
public interface RestartableServer {
}
