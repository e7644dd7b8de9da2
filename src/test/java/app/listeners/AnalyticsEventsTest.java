package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.microsoft.appcenter.AbstractAppCenterService;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.analytics.ingestion.models.EventLog;
import com.microsoft.appcenter.channel.AbstractChannelListener;
import com.microsoft.appcenter.channel.Channel;
import com.microsoft.appcenter.ingestion.models.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {
    /** An AppCenter service of the test's own: AppCenter hands it the channel every service's logs go through. */
    public static final class EventTap extends AbstractAppCenterService {
        static final LinkedBlockingQueue<EventLog> events = new LinkedBlockingQueue<>();
        private static EventTap instance;

        public static synchronized EventTap getInstance() {
            if (instance == null) {
                instance = new EventTap();
            }
            return instance;
        }

        @Override
        public synchronized void onStarted(Context context, Channel channel, String appSecret, String transmissionTargetToken, boolean startedFromApp) {
            super.onStarted(context, channel, appSecret, transmissionTargetToken, startedFromApp);
            channel.addListener(new AbstractChannelListener() {
                @Override
                public void onPreparingLog(Log log, String groupName) {
                    if (log instanceof EventLog) {
                        events.add((EventLog) log);
                    }
                }
            });
        }

        @Override
        protected String getGroupName() {
            return "group_event_tap";
        }

        @Override
        protected String getLoggerTag() {
            return "EventTap";
        }

        @Override
        public String getServiceName() {
            return "EventTap";
        }
    }

    @Test
    public void eventReachesAppCenterWithItsName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppCenter.start(app, "00000000-0000-0000-0000-000000000000", Analytics.class);
        AppCenter.start(EventTap.class);
        Analytics.trackEvent("Probe:Clicked");
        EventLog event = EventTap.events.poll(10, TimeUnit.SECONDS);
        assertTrue(event != null);
        assertEquals("Probe:Clicked", event.getName());
    }
}
