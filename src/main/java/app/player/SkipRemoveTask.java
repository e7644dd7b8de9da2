/*
 * Empty task that completes a removal when no extension is available to unregister.
 */
package app.player;

public final class SkipRemoveTask implements Runnable {
  @Override
  public final void run() {
  }
}
