/*
 * An empty remote-settings observer; WPServer adds it when starting and removes it when stopping.
 */
package server;



public final class ConnectionListener implements RemoteSettings.Observer {}
