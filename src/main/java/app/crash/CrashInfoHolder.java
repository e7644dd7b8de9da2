package app.crash;

import app.crashreport.NativeCrashReport;

public final class CrashInfoHolder {

    public NativeCrashReport report;
}
