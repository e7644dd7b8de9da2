/*
 * Runnable that asks the RegistrarService to announce its discovery records. forceRefresh is a
 * final constant, so the call always passes false.
 */
package app.discovery;

public final class TimedSearchTask implements Runnable {
    public final boolean forceRefresh = false;
    public final RegistrarService transportService;

    public TimedSearchTask(RegistrarService transportService) {
        this.transportService = transportService;
    }

    @Override
    public final void run() {
        this.transportService.announceDiscoveryRecords(this.forceRefresh);
    }
}
