/*
 * Reads a WhisperPlay service declaration from an XML resource parser and turns each service
 * element into a ServiceDescription. parse walks the tree by hand: a whisperplay root, a services
 * element, and inside it service elements whose child tags are copied into a PlatformConfig that
 * the ServiceDescription constructor then reads. Other top-level elements are skipped along with
 * their whole subtree. Results build up in the services list and in foundServices, which feeds a
 * single debug line that is left out for a few streaming packages. Bad values and unknown tags are
 * logged through WhisperLog and parsing goes on.
 */
package app.vallavex;

import android.content.Context;
import android.content.res.XmlResourceParser;

import app.protocol.model.AccessFlags;
import app.protocol.model.SecurityLevel;
import app.protocol.model.Visibility;

import app.cymeren.core.WhisperLog;

import com.onesignal.StringUtil;

import hosting.ServiceHost;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import platform.PlatformConfig;

import app.util2.ErrorMessages;

import app.support.EnumNames;

public final class CymerenConfigParser {
    public final Context context;
    public final ServiceHost host;
    /**
     * Holds one entry per service element: a ServiceDescription, or null when the element had no
     * sid. It is never cleared, so calling parse twice on one instance keeps the first call's
     * entries.
     */
    public final LinkedList services;
    public final LinkedList entries;
    /**
     * A package name containing any of these words, compared case-insensitively, suppresses the
     * found-services debug line.
     */
    public final List<String> streamingApps;
    public String packageName;
    /**
     * Sids found by the latest parse call; reset to empty at its start.
     */
    public String foundServices;

    public CymerenConfigParser(final Context context, final ServiceHost host) {
        super();
        this.services = new LinkedList();
        this.entries = new LinkedList();
        this.streamingApps = Arrays.asList("netflix", "hulu", "youtube", "facebook");
        this.context = context;
        this.host = host;
    }

    /**
     * Expects the parser at its initial position and the package name of the app that owns the
     * resource. Event type 2 is XmlPullParser.START_TAG and 3 is END_TAG. Every loop condition is
     * next() == START_TAG, so each loop ends at the first event that is not a start tag, normally
     * the closing tag of the element being read.
     */
    public final void parse(final XmlResourceParser xmlResourceParser, final String packageName) throws IOException, XmlPullParserException {
        this.packageName = packageName;
        // Skips one event so that the following next() can be checked against the whisperplay root
        // start tag.
        xmlResourceParser.next();
        this.foundServices = "";
        // If the second event is not a whisperplay start tag, nothing is parsed and only the error
        // at the end of the method is logged.
        if (xmlResourceParser.next() == 2 && xmlResourceParser.getName().equals("whisperplay")) {
            while (xmlResourceParser.next() == 2) {
                if (xmlResourceParser.getName().equals("services")) {
                    // A start tag other than service, or the services end tag, ends this loop and
                    // control goes back to the outer loop.
                    while (xmlResourceParser.next() == 2 && xmlResourceParser.getName().equals("service")) {
                        final LinkedList services = this.services;
                        // A fresh config per service; context and packageName are filled in here
                        // because ServiceDescription copies them from it.
                        final PlatformConfig config = new PlatformConfig();
                        config.context = this.context;
                        config.appKey = this.packageName;
                        // Each child is read with nextText, which leaves the parser on that
                        // child's end tag, so the next call reaches the next sibling or the
                        // service end tag.
                        while (xmlResourceParser.next() == 2) {
                            final String name = xmlResourceParser.getName();
                            if (name.equals("sid")) {
                                // The sid is stored as appName and becomes
                                // ServiceDescription.serviceId.
                                config.appName = xmlResourceParser.nextText();
                            } else if (name.equals("accessLevel")) {
                                // A single accessLevel and every entry under accessLevels both add
                                // to config.services; an unrecognised value is logged and dropped.
                                final Visibility fromString = Visibility.fromString(xmlResourceParser.nextText());
                                if (fromString != null) {
                                    config.services.add(fromString);
                                } else {
                                    WhisperLog.error("CymerenConfig", "Invalid Whisperplay XML, Access Level Not Parsed", null);
                                }
                            } else if (name.equals("accessLevels")) {
                                // Reads each child of accessLevels as text, whatever that child
                                // tag is named.
                                while (xmlResourceParser.next() == 2) {
                                    final Visibility fromString3 = Visibility.fromString(xmlResourceParser.nextText());
                                    if (fromString3 != null) {
                                        config.services.add(fromString3);
                                        continue;
                                    }
                                    WhisperLog.error("CymerenConfig", "Invalid Whisperplay XML, Access Level Not Parsed", null);
                                }
                            } else if (name.equals("security")) {
                                // security and securities fill config.dialServices the same way
                                // accessLevel fills services.
                                final SecurityLevel fromString2 = SecurityLevel.fromString(xmlResourceParser.nextText());
                                if (fromString2 != null) {
                                    config.dialServices.add(fromString2);
                                } else {
                                    WhisperLog.error("CymerenConfig", "Invalid Whisperplay XML, Security Level Not Parsed", null);
                                }
                            } else if (name.equals("securities")) {
                                while (xmlResourceParser.next() == 2) {
                                    final SecurityLevel fromString2 = SecurityLevel.fromString(xmlResourceParser.nextText());
                                    if (fromString2 != null) {
                                        config.dialServices.add(fromString2);
                                        continue;
                                    }
                                    WhisperLog.error("CymerenConfig", "Invalid Whisperplay XML, Security Level Not Parsed", null);
                                }
                            } else if (name.equals("startAction")) {
                                // startAction and startService are stored as sdkVersion and
                                // buildId; ServiceDescription.launch uses them as class names
                                // inside the app's package.
                                config.sdkVersion = xmlResourceParser.nextText();
                            } else if (name.equals("startService")) {
                                config.buildId = xmlResourceParser.nextText();
                            } else if (name.equals("flags")) {
                                // Each flag name maps to one AccessFlags constant, e.g.
                                // HIGH_BANDWIDTH to BIT_16; a name outside the six listed yields
                                // null and is logged, not added.
                                while (xmlResourceParser.next() == 2) {
                                    final String nextText = xmlResourceParser.nextText();
                                    AccessFlags accessFlags;
                                    if ("EMPTY_FLAGS".equals(nextText)) {
                                        accessFlags = AccessFlags.NONE;
                                    } else if ("REQUIRE_DEVICE_CONN_INFO".equals(nextText)) {
                                        accessFlags = AccessFlags.BIT_1;
                                    } else if ("REQUIRE_DEVICE".equals(nextText)) {
                                        accessFlags = AccessFlags.BIT_2;
                                    } else if ("CONNECTABLE_WHILE_SLEEPING".equals(nextText)) {
                                        accessFlags = AccessFlags.BIT_4;
                                    } else if ("REQUIRE_SYMMETRIC_DISCOVERY".equals(nextText)) {
                                        accessFlags = AccessFlags.BIT_8;
                                    } else if ("HIGH_BANDWIDTH".equals(nextText)) {
                                        accessFlags = AccessFlags.BIT_16;
                                    } else {
                                        accessFlags = null;
                                    }
                                    if (accessFlags != null) {
                                        config.channels.add(accessFlags);
                                        continue;
                                    }
                                    WhisperLog.error("CymerenConfig", "Invalid Whisperplay XML, Security Level Not Parsed", null);
                                }
                            } else if (name.equals("version")) {
                                final String versionText = xmlResourceParser.nextText();
                                try {
                                    // Short.valueOf accepts only whole numbers from -32768 to
                                    // 32767; text such as 1.0 or 40000 throws, is logged, and
                                    // leaves port as it was.
                                    config.port = Short.valueOf(versionText);
                                } catch (NumberFormatException ex) {
                                    WhisperLog.error("CymerenConfig", ErrorMessages.concatStrings("Invalid Whisperplay XML, Version Level Not Parsed:", versionText), null);
                                }
                            } else if (name.equals("appData")) {
                                // appData is kept as host and later passed through
                                // ConnectionManager2.withOwner in ServiceDescription.
                                config.host = xmlResourceParser.nextText();
                            } else {
                                WhisperLog.error("CymerenConfig", "Imparseable Tag ".concat(name), null);
                            }
                        }
                        final ServiceDescription serviceDescription;
                        // A service without a sid is logged as invalid and yields null, which is
                        // still added to services below.
                        if (StringUtil.isEmpty(config.appName)) {
                            WhisperLog.error("CymerenConfig", "Invalid Whisperplay XML, Service ID must be specified", null);
                            serviceDescription = null;
                        } else {
                            // Extends foundServices through EnumNames.appendTwo, given the
                            // previous text, the sid and ", ".
                            this.foundServices = EnumNames.appendTwo(new StringBuilder().append(this.foundServices), config.appName, ", ");
                            this.host.getClass();
                            serviceDescription = new ServiceDescription(config);
                        }
                        services.add(serviceDescription);
                    }
                    continue;
                }
                // Any top-level element other than services reaches here; the parser must still
                // sit on that element's start tag.
                if (xmlResourceParser.getEventType() != 2) {
                    throw new IllegalStateException();
                }
                // Skip the unknown element together with all of its children
                int n = 1;

                // n counts open elements from the skipped start tag down: for <a><b/></a> it goes
                // 1, 2 at b, 1 at the end of b, 0 at the end of a, leaving the parser on a's end
                // tag.
                while (n != 0) {
                    switch (xmlResourceParser.next()) {
                        case 3:
                            --n;
                            break;
                        case 2:
                            ++n;
                            break;
                        default:
                            break;
                    }
                }
            }
            final String currentPackage = this.packageName;
            // Matches if the package name contains any streaming word, e.g. com.netflix.ninja
            // contains netflix.
            final Iterator<String> iterator = this.streamingApps.iterator();
            boolean matched = false;
            while (iterator.hasNext()) {
                if (currentPackage.toLowerCase().contains(iterator.next().toLowerCase())) {
                    matched = true;
                    break;
                }
            }
            // Only packages outside the streaming list get the found-services debug line.
            if (!matched) {
                WhisperLog.debug("CymerenConfig", "Found services: " + this.foundServices + " for package: " + this.packageName, null);
            }
            // After the last top-level element the parser should sit on the whisperplay end tag;
            // otherwise an error is logged, but the services already parsed are kept.
            if (xmlResourceParser.getEventType() != 3 || !xmlResourceParser.getName().equals("whisperplay")) {
                WhisperLog.error("CymerenConfig", "Invalid Whisperplay XML, aborting", null);
            }
            // Closing happens only on this path, after a whisperplay root was found.
            xmlResourceParser.close();
            return;
        }
        WhisperLog.error("CymerenConfig", "Invalid Whisperplay XML, aborting", null);
    }
}
