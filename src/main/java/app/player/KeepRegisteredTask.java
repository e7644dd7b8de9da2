/*
 * Empty task that completes a removal result while other status listeners remain.
 */
package app.player;

public final class KeepRegisteredTask implements Runnable {
  @Override
  public final void run() {
  }
}
