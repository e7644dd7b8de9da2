/*
 * Holds one parsed WhisperPlay service and exposes it through DescribedDiscoverable. The
 * constructor copies the PlatformConfig fields filled by CymerenConfigParser under their own
 * names, sharing its lists rather than copying them. getDescription packs the lists into a
 * Description, getId reads the sid from a freshly built Description, and launch starts the owning
 * app from the stored class names.
 */
package app.vallavex;

import android.content.Context;
import android.content.Intent;

import androidx.activity.p;

import java.util.ArrayList;

import app.discovery.DescribedDiscoverable;

import app.protocol.model.AccessFlags;
import app.protocol.model.Description;
import app.protocol.model.SecurityLevel;
import app.protocol.model.Visibility;

import codec.ValueEnum;

import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.WhisperLog;

import platform.PlatformConfig;

import app.support.ServiceUtils;

public final class ServiceDescription implements DescribedDiscoverable {
    public final Context context;
    public final String serviceId;
    public final String appData;
    public final ArrayList accessLevels;
    public final ArrayList securities;
    public final String startAction;
    public final ArrayList flags;
    public final String startService;
    public final Short version;
    public final String packageName;

    public ServiceDescription(final PlatformConfig config) {
        this.serviceId = config.appName;
        this.accessLevels = config.services;
        this.securities = config.dialServices;
        this.flags = config.channels;
        this.version = config.port;
        // appData is the only field not taken as is; it goes through ConnectionManager2.withOwner
        // tagged with this class name.
        this.appData = ConnectionManager2.withOwner(config.host, "ServiceDescription");
        this.startAction = config.sdkVersion;
        this.startService = config.buildId;
        this.context = config.context;
        this.packageName = config.appKey;
    }

    /**
     * Chooses one of three paths: with neither startAction nor startService the package's default
     * launch intent is used; with only startService a service of that class name is started;
     * whenever startAction is set an activity of that class name is started and startService is
     * ignored.
     */
    @Override
    public final void launch() {
        final String startService = this.startService;
        final Context context = this.context;
        final String packageName = this.packageName;
        final String startAction = this.startAction;
        Intent launchIntentForPackage;
        if (startAction == null && startService == null) {
            WhisperLog.debug("ServiceDescription", "Launching " + packageName + " with default launch intent", null);
            launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage returns null when the package has no launcher activity,
            // and then nothing is started.
            if (launchIntentForPackage == null) {
                WhisperLog.debug("ServiceDescription", "No launch intent for " + packageName, null);
                return;
            }
        } else {
            if (startAction == null) {
                WhisperLog.debug("ServiceDescription", ServiceUtils.concatFour("Launching ", packageName, " with custom service launch ", startService), null);
                final Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(packageName, startService);
                context.startService(intent);
                return;
            }
            WhisperLog.debug("ServiceDescription", ServiceUtils.concatFour("Launching ", packageName, " with custom action launch ", startAction), null);
            launchIntentForPackage = new Intent();
            launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntentForPackage.setClassName(packageName, startAction);
        }
        context.startActivity(launchIntentForPackage);
    }

    /**
     * Builds a whole Description only to return its sid, which equals serviceId.
     */
    @Override
    public final String getId() {
        return this.getDescription().sid;
    }

    /**
     * Each non-empty list is passed to p.maskOf as an array and its presence marked in setFlags:
     * index 0 for accessLevel, 1 for security, 2 for flags, 3 for version. An empty list or a null
     * version leaves that field and its flag untouched; appData is always copied.
     */
    @Override
    public final Description getDescription() {
        final Description description = new Description();
        description.sid = this.serviceId;
        final ArrayList accessLevels = this.accessLevels;
        final int size = accessLevels.size();
        final boolean[] setFlags = description.setFlags;
        if (size != 0) {
            description.accessLevel = p.maskOf((ValueEnum[]) accessLevels.toArray(new Visibility[accessLevels.size()]));
            setFlags[0] = true;
        }
        final ArrayList securities = this.securities;
        if (securities.size() != 0) {
            description.security = p.maskOf((ValueEnum[]) securities.toArray(new SecurityLevel[securities.size()]));
            setFlags[1] = true;
        }
        final ArrayList flags = this.flags;
        if (flags.size() != 0) {
            description.flags = p.maskOf((ValueEnum[]) flags.toArray(new AccessFlags[flags.size()]));
            setFlags[2] = true;
        }
        final Short version = this.version;
        if (version != null) {
            description.version = version;
            setFlags[3] = true;
        }
        description.appData = this.appData;
        return description;
    }

    @Override
    public final String getPackageName() {
        return this.packageName;
    }
}
