/*
 * Wraps one discovered player as a PlayerDevice whose operations each become a MediaCommand run on
 * a private single-thread executor. submitCommand opens a fresh connection per command, runs the
 * command against the connected PlayerClient, maps failures to Java exceptions and closes the
 * connection, returning a MediaFuture that can notify a ResultCallback. Adding a status listener
 * for an unregistered device registers a shared extension as the client's status callback and
 * stores this adapter in PlayerRegistry.devices, where StatusDispatcher finds it. Removing the
 * last listener undoes both steps. Equality follows the device uuid.
 */
package app.player;

import app.player.api.MediaInfo2;
import app.player.api.StatusListener;
import app.player.device.PlayerDevice;
import app.protocol.model.DeviceInfo;
import app.protocol.model.Extension;
import app.cymeren.core.ConnectionManager;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.DeviceRequest;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import player.ConnectionPolicy;
import player.PlayerClient;
import player.PlayerCondition;
import player.PlayerError;
import player.PlayerException;
import player.PlayerState;
import player.PlayerStatus;

public final class PlayerDeviceAdapter implements PlayerDevice {
  /**
   * One device operation, run on the executor thread against an already connected client; its
   * return value becomes the future's result.
   */
  public interface MediaCommand<T> {
    public T execute(PlayerClient client) throws PlayerException;
  }

  /**
   * Holds StatusListener objects that StatusDispatcher iterates; when this list becomes empty,
   * removeStatusListener unregisters the device.
   */
  public final ArrayList listeners = new ArrayList();

  public final DeviceInfo info;
  /**
   * One single-thread executor per adapter, so this device's commands run one at a time in
   * submission order.
   */
  public final CommandExecutor executor;

  /**
   * Maps the protocol state to app codes: IDLE 1, LOADING 2, PLAYING 3, PAUSED 4, BUFFERING 5,
   * ENDED 6, STOPPED 7, and any other value 8. For example, PAUSED becomes new PlayerStatus(4).
   * Only the state code reaches the result.
   */
  public static app.player.api.PlayerStatus convertStatus(PlayerStatus status) {
    int state = -1;

    if (status.state == PlayerState.IDLE)
      state = 1;
    else if (status.state == PlayerState.LOADING)
      state = 2;
    else if (status.state == PlayerState.PLAYING)
      state = 3;
    else if (status.state == PlayerState.PAUSED)
      state = 4;
    else if (status.state == PlayerState.BUFFERING)
      state = 5;
    else if (status.state == PlayerState.ENDED)
      state = 6;
    else if (status.state == PlayerState.STOPPED)
      state = 7;
    else
      state = 8;

    int pwr = -1;
    if (status.condition == PlayerCondition.CRITICAL)
      pwr = 1;
    else if (status.condition == PlayerCondition.HIGH)
      pwr = 2;
    else if (status.condition == PlayerCondition.MEDIUM)
      pwr = 3;
    else if (status.condition == PlayerCondition.LOW)
      pwr = 4;

    app.player.api.PlayerStatus adaptedStatus = new app.player.api.PlayerStatus(state);
    boolean firstPresence = status.__presence__[0];
    boolean secondPresence = status.__presence__[1];

    return adaptedStatus;
  }


  public PlayerDeviceAdapter(DeviceInfo info) {
    this.info = info;
    this.executor = new CommandExecutor();
  }


  /**
   * Device registration happens only when the device is not yet in the registry and an extension
   * is available; the listener is then added inside the command, after the client accepts the
   * callback. Otherwise the listener is added locally and an already completed result is returned.
   */
  @Override
  public PendingResult<Void> addStatusListener(final StatusListener listener) {
    final Extension extension;
    if (PlayerRegistry.devices.containsKey(info.uuid)) {
      Log.i("WPControllerAdapter", "registerHandlerForDevice - already registered");
      extension = null;
    } else {
      Log.i("WPControllerAdapter", "registerHandlerForDevice - getting from processor");
      extension = PlayerRegistry.obtainExtension();
    }
    Log.d("PlayerDeviceImpl", "addStatusListener - cb:" + extension);

    if (extension == null) {
      Log.d("PlayerDeviceImpl", "addStatusListener - skipping call");
      listeners.add(listener);
      // The listener is added; nothing to register with the device: complete immediately with an
      // empty task.
      MediaFuture<Void> future = new MediaFuture<Void>(new NoOpTask(), null);

      // Running the empty task on the caller thread completes the future before it is returned, so
      // setListener calls back at once.
      future.run();

      return future;
    }

    return submitCommand(new MediaCommand<Void>() {
      @Override
      public Void execute(PlayerClient client) {
        Log.d("PlayerDeviceImpl", "addStatusListener - connected, calling client" + client);
        client.addStatusCallback(extension);

        // Reached only after addStatusCallback succeeds; if that call throws, the device stays
        // unregistered and the listener is not added.
        PlayerRegistry.devices.put(info.uuid, PlayerDeviceAdapter.this);
        listeners.add(listener);
        Log.d("PlayerDeviceImpl", "addStatusListener - returning");
        return null;
      }
    }, "Cannot add StatusListener");
  }

  /**
   * The listener is removed first. If none remain and an extension is available, the device leaves
   * the registry, the extension is released and the callback is unregistered on the device; in
   * every other case the result completes immediately.
   */
  @Override
  public PendingResult<Void> removeStatusListener(final StatusListener listener) {
    listeners.remove(listener);

    final Extension extension = PlayerRegistry.obtainExtension();

    if (listeners.isEmpty()) {
      if (extension != null) {
        Log.i("WPControllerAdapter", "unregisterHandlerForDevice - Removing device from the map");
        PlayerRegistry.devices.remove(info.uuid);
        // Released before the command runs, which is safe because RemoveListenerCommand keeps its
        // own reference to the extension.
        PlayerRegistry.releaseExtension();

        return submitCommand(new RemoveListenerCommand(extension), "Cannot remove StatusListener");
      }

      Log.d("PlayerDeviceImpl", "removeStatusListener - skipping call");
      MediaFuture<Void> future = new MediaFuture<Void>(new SkipRemoveTask(), null);

      future.run();

      return future;
    }

    MediaFuture<Void> future = new MediaFuture<Void>(new KeepRegisteredTask(), null);

    future.run();
    return future;
  }

  @Override
  public PendingResult<MediaInfo2> getMediaInfo() {
    return submitCommand(new GetMediaInfoCommand(), "Cannot get Media info from media device");
  }

  @Override
  public String getDeviceId() {
    return info.uuid;
  }

  @Override
  public PendingResult<Long> getDuration() {
    return submitCommand(new GetDurationCommand(), "Cannot get Duration from media device");
  }

  @Override
  public String getName() {
    return info.friendlyName;
  }

  @Override
  public PendingResult<Long> getPosition() {
    return submitCommand(new GetPositionCommand(), "Cannot get Position from media device");
  }

  @Override
  public PendingResult<app.player.api.PlayerStatus> getStatus() {
    return submitCommand(new MediaCommand<app.player.api.PlayerStatus>() {
      @Override
      public app.player.api.PlayerStatus execute(PlayerClient client) {
        PlayerStatus status = client.getStatus();
        // Convert types from player.PlayerStatus to app.player.api.PlayerStatus
        return convertStatus(status);
      }
    }, "Cannot get Status from media device");
  }

  @Override
  public PendingResult<Void> pause() {
    return submitCommand(new PauseCommand(), "Cannot pause media device");
  }

  @Override
  public PendingResult<Void> play() {
    return submitCommand(new PlayCommand(), "Cannot play media device");
  }

  @Override
  public PendingResult<Void> stop() {
    return submitCommand(new StopCommand(), "Cannot stop media device");
  }

  /**
   * Matches any PlayerDevice with the same id, consistent with hashCode, so a freshly created
   * adapter equals the registered one.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof PlayerDevice) {
      return info.uuid.equals(((PlayerDevice)o).getDeviceId());
    }

    return false;
  }

  @Override
  public int hashCode() {
    return info.uuid.hashCode();
  }

  @Override
  public String toString() {
    return new StringBuilder().append(info.friendlyName).append(" (").append(info.uuid).append(")").toString();
  }

  @Override
  public PendingResult seek(long offset) {
    return submitCommand(new SeekCommand(offset), "Cannot seek on media device");
  }

  @Override
  public PendingResult<Void> setMediaSource(String str, String url) {
    // Checked on the caller thread, so a null location fails immediately rather than inside the
    // future.
    if (str == null) {
      throw new NullPointerException("mediaLoc is null");
    }
    return submitCommand(new SetSourceCommand(str, url), "Cannot set Url on media device");
  }

  /**
   * Connecting and executing are deferred into a Callable that runs on the executor thread, while
   * the caller receives the future immediately.
   */
  public <T> PendingResult<T> submitCommand(final MediaCommand<T> command, final String errorMessage){
    Callable<T> task = new Callable<T>() {
      @Override
      public T call() throws IOException {
        DeviceRequest request = new DeviceRequest(info, PlayerRegistry.appId);
        // A new connection is built for every command and closed in the finally block, so no
        // connection outlives a single command.
        ConnectionManager<PlayerClient, ConnectionPolicy> connection = new ConnectionManager<PlayerClient, ConnectionPolicy>(info,
            PlayerRegistry.routesFor(request), new ConnectionPolicy.ConnectionPolicyFactory());

        Log.d("PlayerDeviceImpl", "callService.run() - connection=" + connection);

        try {
          PlayerClient client = connection.connect();
          Log.d("PlayerDeviceImpl", "callService.run() - client=" + client);
          return command.execute(client);
        }
        catch (PlayerException pex) {
          Log.e("PlayerDeviceImpl", "SimplePlayerException: ", pex);
          // PlayerError.NONE becomes IllegalArgumentException and PlayerError.FIRST becomes
          // IllegalStateException, both carrying the device message; any other error is wrapped in
          // an IOException with errorMessage, which get reports as the ExecutionException cause.
          if (pex.error == PlayerError.NONE)
            throw new IllegalArgumentException(pex.message);
          if (pex.error == PlayerError.FIRST )
            throw new IllegalStateException(pex.message);
          throw new IOException(errorMessage, pex);
        }
        catch (Exception ex) {
          Log.e("PlayerDeviceImpl", "Exception: ", ex);
          throw new IOException(errorMessage, ex);
        }
        finally {
          connection.close();
        }
      }
    };

    // The cast holds because both newTaskFor overloads return a MediaFuture for every submitted
    // task.
    return (PendingResult<T>) executor.submit(task);
  }


  public final class CommandExecutor extends ThreadPoolExecutor {
    public CommandExecutor() {
      // core and max pool size, then KeepAliveTime, then TimeUnit, then Queue; the idle worker ends
      // after the keep-alive time, so an unused executor can be collected and finalized.
      super(1, 1, 1000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
      allowCoreThreadTimeOut(true);
    }

    @Override
    public void finalize() {
      shutdown();
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
      // Wrapping every task in MediaFuture lets each submit result be returned as a PendingResult.
      return new MediaFuture<T>(runnable, value);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
      return new MediaFuture<T>(callable);
    }
  }

  public final class MediaFuture<T> extends FutureTask<T>
      implements PendingResult<T> {
    public PlayerDevice.ResultCallback<T> listener;

    public MediaFuture(Runnable runnable, T value) {
      super(runnable, value);
    }

    public MediaFuture(Callable<T> callable) {
      super(callable);
    }

    /**
     * FutureTask calls this once after success, failure or cancellation. Because it is
     * synchronized with setListener, a callback set around completion is called once rather than
     * twice or never.
     */
    @Override
    public synchronized void done() {
      if(listener != null) {
        listener.futureIsNow(this);
      }
    }

    @Override
    public synchronized void setListener(PlayerDevice.ResultCallback<T> callback) {
      // If the future has already finished, the callback runs immediately on the caller's thread;
      // otherwise it waits for done and replaces any earlier callback.
      if (isDone())
        callback.futureIsNow(this);
      else
        listener = callback;
    }
  }
}
