/*
 * Holds one mutable crash ErrorReport reference, which stays null until code assigns it.
 */
package app.crash;

import com.microsoft.appcenter.crashes.model.ErrorReport;

public final class CrashInfoHolder {

    public ErrorReport report;
}
