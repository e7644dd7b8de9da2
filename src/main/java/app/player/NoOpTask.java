/*
 * Empty task that completes a listener add that needs no device call.
 */
package app.player;

public final class NoOpTask implements Runnable {
  @Override
  public final void run() {
  }
}
