package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.microsoft.appcenter.AbstractAppCenterService;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.ingestion.models.EventLog;
import com.microsoft.appcenter.channel.AbstractChannelListener;
import com.microsoft.appcenter.channel.Channel;
import com.microsoft.appcenter.ingestion.models.Log;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.MediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {
    /**
     * An AppCenter service of the test's own: AppCenter hands every service the channel that all
     * logs go through, and a channel listener sees each event log as AppCenter prepares it.
     */
    public static final class EventTap extends AbstractAppCenterService {
        /**
         * The queue is static, so it outlives a single test and can still hold events from earlier
         * tests in this JVM; the test below skips those instead of clearing it.
         */
        static final LinkedBlockingQueue<EventLog> events = new LinkedBlockingQueue<>();
        private static EventTap instance;

        /**
         * AppCenter.start is given only the class, so the service must be reachable through this
         * static getInstance; one shared instance keeps one listener on the channel.
         */
        public static synchronized EventTap getInstance() {
            if (instance == null) {
                instance = new EventTap();
            }
            return instance;
        }

        @Override
        public synchronized void onStarted(Context context, Channel channel, String appSecret, String transmissionTargetToken, boolean startedFromApp) {
            super.onStarted(context, channel, appSecret, transmissionTargetToken, startedFromApp);
            // The listener is added only once AppCenter hands the channel over, so events sent
            // before this service starts are never seen.
            channel.addListener(new AbstractChannelListener() {
                @Override
                public void onPreparingLog(Log log, String groupName) {
                    // Other log types on the same channel are dropped; only EventLog reaches the
                    // queue.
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
    public void mediaScreensBackButtonSendsItsEventToAppCenter() throws Exception {
        // MyApplication has started AppCenter with Analytics; the tap joins the same AppCenter.
        AppCenter.start(EventTap.class);
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class).setup().get();
        media.findViewById(R.id.btn_back).performClick();

        // Events of earlier tests in this JVM may still be on their way: wait for this one.
        EventLog event;
        do {
            // A 10-second bound per poll: if the event never comes, the null fails the assert
            // instead of hanging the test.
            event = EventTap.events.poll(10, TimeUnit.SECONDS);
            assertNotNull(event);
        } while (!event.getName().endsWith(":Back_Clicked"));
        assertEquals("Cast_to_TV:Back_Clicked", event.getName());
        assertNull(event.getProperties());
    }
}
