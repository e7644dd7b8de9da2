/*
 * Robolectric tests of MediaActivity's image and audio lists and its casting paths. FakeMediaStore
 * is registered under MediaStore.AUTHORITY and answers the activity's queries with fixed rows:
 * three pictures in two folders and three tracks in one. setUp finds the ImageFragment among the
 * child fragments of the activity's host fragments and waits until its list and adapter are
 * filled. The tests cover the folder and picture lists, sorting persisted to preferences, search,
 * launching a Roku channel, and the device sheet that connects or stops casting. tearDown clears
 * the TV registry and the static connected device.
 */
package com.valtara.cast.image.smarttv.activities;

import static com.valtara.cast.image.smarttv.Phone.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.StandInTv;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.Phone;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.custombottomnavigation.SSCustomBottomNavigation;
import com.valtara.cast.image.smarttv.fragments.AudioFragment;
import com.valtara.cast.image.smarttv.fragments.ImageCastAction;
import com.valtara.cast.image.smarttv.fragments.ImageFragment;
import com.valtara.cast.image.smarttv.models.MediaModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.CastState;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {
    /** The phone's media store: three pictures in two folders, three tracks in one. */
    public static final class FakeMediaStore extends ContentProvider {
        /**
         * Columns in order: bucket id, path, folder name, file name, MIME type, date added. Bucket
         * 1 (Camera) holds b.jpg and c.jpg; bucket 2 (Pictures) holds a.jpg. The dates 200, 300
         * and 100 give each order a distinct result.
         */
        static final Object[][] ROWS = {
                {"1", "/sdcard/DCIM/b.jpg", "Camera", "b.jpg", "image/jpeg", "200"},
                {"1", "/sdcard/DCIM/c.jpg", "Camera", "c.jpg", "image/jpeg", "300"},
                {"2", "/sdcard/Pictures/a.jpg", "Pictures", "a.jpg", "image/jpeg", "100"},
        };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The audio URI gets three tracks with date_added 300, 200 and 100 for anthem, cello
            // and ballad. So date order and name order differ, and the audio sort test can tell
            // them apart.
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                MatrixCursor tracks = new MatrixCursor(new String[]{"bucket_id", "_data", "bucket_display_name",
                        "_display_name", "_id", "mime_type", "date_added", "duration", "artist", "_size"});
                tracks.addRow(new Object[]{"3", "/sdcard/Music/anthem.mp3", "Music", "anthem", 1, "audio/mpeg", "300", "60000", "A", "10"});
                tracks.addRow(new Object[]{"3", "/sdcard/Music/cello.mp3", "Music", "cello", 2, "audio/mpeg", "200", "60000", "C", "10"});
                tracks.addRow(new Object[]{"3", "/sdcard/Music/ballad.mp3", "Music", "ballad", 3, "audio/mpeg", "100", "60000", "B", "10"});
                return tracks;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED});
            for (Object[] row : ROWS) {
                // A null selection argument returns every picture, as for the folder list and the
                // ALL load. Otherwise only rows whose bucket id equals args[0] are kept, so "1"
                // yields b.jpg and c.jpg.
                if (args == null || args[0].equals(row[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The write methods change nothing and report zero rows or no URI.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MediaActivity activity;
    private ImageFragment images;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        StandInTv.clear();
        CastState.connectedDevice = null;
        Phone.wifi(true);
        activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        // The ImageFragment is nested one level down, inside a host fragment's child manager, so
        // both managers are searched.
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof ImageFragment) {
                    images = (ImageFragment) f;
                }
            }
        }
        loaded();
    }

    @After
    public void tearDown() {
        StandInTv.reset();
        CastState.connectedDevice = null;
    }

    private void loaded() throws Exception {
        // Polls at most 50 rounds of a 20 ms sleep plus run(10) until the list is non-empty and
        // the adapter exists. It stops without failing after about a second, leaving a list that
        // never filled to the assertions that follow.
        for (int i = 0; i < 50 && (images.mediaList == null || images.mediaList.isEmpty() || images.adapter == null); i++) {
            Thread.sleep(20);
            run(10);
        }
        run(1100);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (MediaModel m : images.mediaList) {
            names.add(m.getMedia_name());
        }
        return names;
    }

    @Test
    public void listsFoldersThenAFolderSortsAsPickedAndKeepsIt() throws Exception {
        run(500);
        assertEquals(android.view.View.GONE, activity.templateView.getVisibility());
        assertEquals(android.view.View.GONE, activity.shimmerLayout.getVisibility());
        // The first screen lists folders, not pictures: two buckets, with Camera first and its
        // count given as the string "2".
        assertEquals(2, images.adapter.getItemCount());
        assertEquals("Camera", images.mediaList.get(0).getMedia_folder_name());
        assertEquals("2", images.mediaList.get(0).getNumber_of_files());

        images.new MediaLoadTask("ALL").execute();
        loaded();
        assertEquals(3, images.adapter.getItemCount());
        // Loading ALL gives c, b, a, which is descending date_added (300, 200, 100) under the
        // stored default sort.
        assertEquals(List.of("c.jpg", "b.jpg", "a.jpg"), names());

        images.onStopSelected();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_name).performClick();
        run(10);
        assertEquals(List.of("a.jpg", "b.jpg", "c.jpg"), names());
        // The name choice is stored as 1 and the date choice below as 2. The default of 3 passed
        // to getInt shows that a value was written.
        assertEquals(1, MyApplication.instance.getPreferenceManager().sharedPreferences.getInt("image_sorting_type", 3));
        images.onStopSelected();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_date).performClick();
        run(10);
        // Sorting by date gives a, b, c here, ascending date_added (100, 200, 300), unlike the
        // default order.
        assertEquals(List.of("a.jpg", "b.jpg", "c.jpg"), names());
        assertEquals(2, MyApplication.instance.getPreferenceManager().sharedPreferences.getInt("image_sorting_type", 3));

        images.new MediaLoadTask("1").execute();
        loaded();
        // Reloading folder 1 keeps the saved date sort, so b.jpg (200) comes before c.jpg (300).
        assertEquals(List.of("b.jpg", "c.jpg"), names());

        images.onStartSelected();
        // onStartSelected switches the grid to three columns, and onDismiss puts it back to one.
        assertEquals(3, ((androidx.recyclerview.widget.GridLayoutManager) images.mediaRecyclerView.getLayoutManager()).getSpanCount());
        images.onDismiss();
        assertEquals(1, ((androidx.recyclerview.widget.GridLayoutManager) images.mediaRecyclerView.getLayoutManager()).getSpanCount());
    }

    @Test
    public void audioTracksSortAsPickedInTheGridToo() throws Exception {
        ((SSCustomBottomNavigation) activity.findViewById(R.id.bottomNavigation)).cells.get(2).performClick();
        run(10);
        // The third bottom navigation cell shows the AudioFragment as the first child of the first
        // host fragment.
        AudioFragment audio = (AudioFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);
        for (int i = 0; i < 50 && (audio.mediaList.isEmpty() || audio.adapter == null); i++) {
            Thread.sleep(20);
            run(10);
        }
        run(1100);
        audio.onStartSelected();
        Phone.layout(activity.getWindow().getDecorView());
        // The tracks first appear as anthem, cello, ballad, descending date_added (300, 200, 100).
        // After the name sort they become anthem, ballad, cello.
        assertEquals(List.of("anthem", "cello", "ballad"), rows(audio.recyclerView));
        audio.onStopSelected();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_name).performClick();
        run(10);
        Phone.layout(activity.getWindow().getDecorView());
        assertEquals(List.of("anthem", "ballad", "cello"), rows(audio.recyclerView));
    }

    /**
     * Reads the folder name text of each child the list has laid out, so the caller must lay it
     * out first.
     */
    private static List<String> rows(android.view.ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.bucket_folder_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void aRokuTvLaunchesItsChannelOrOffersTheDownload() throws Exception {
        images.new MediaLoadTask("ALL").execute();
        loaded();
        // This Roku has app 713489 installed. Casting item 0 launches that app and opens
        // ImagePlayerActivity.
        StandInTv roku = StandInTv.add(new StandInTv("Living Room", "Roku").addApp("713489", "Cast Receiver"));
        ConnectableDevice device = roku.getDevice();
        device.connect();
        run(10);
        CastState.connectedDevice = device;
        List<ConnectableDevice> devices = new ArrayList<>();
        devices.add(device);
        MyApplication.instance.connectableDevices = devices;

        new ImageCastAction(images.itemListener, 0).onComplete();
        run(10);
        assertEquals("713489", roku.getLaunchedAppId());
        // getNextStartedActivity consumes the intent it returns. So the null check further down
        // sees only starts made after this one.
        assertEquals(ImagePlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A Roku without app 713489 gets a dialog with a dialogYes button instead, and no player
        // screen is started.
        StandInTv bare = StandInTv.add(new StandInTv("Den", "Roku").addApp("12", "Other"));
        bare.getDevice().connect();
        run(10);
        CastState.connectedDevice = bare.getDevice();
        new ImageCastAction(images.itemListener, 0).onComplete();
        run(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.dialogYes));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchFiltersByNameAndTheDeviceSheetStopsCasting() throws Exception {
        images.new MediaLoadTask("ALL").execute();
        loaded();
        // The upper-case query still matches b.jpg only. The filtered result also replaces
        // CastState.mediaList.
        activity.controller.searchInput.setText("B.J");
        run(10);
        assertEquals(1, images.adapter.getItemCount());
        assertEquals("b.jpg", CastState.mediaList.get(0).getMedia_name());

        StandInTv tv = StandInTv.add(new StandInTv("Bedroom", "DLNA"));
        tv.getDevice().connect();
        run(10);
        CastState.connectedDevice = tv.getDevice();
        List<ConnectableDevice> devices = new ArrayList<>();
        devices.add(tv.getDevice());
        MyApplication.instance.connectableDevices = devices;
        activity.devices = devices;
        // With one connected device, the sheet lists exactly that device, and its stop button
        // disconnects it.
        activity.connectOrPickDevice();
        run(10);
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) activity.deviceDialog.getView().findViewById(com.connectsdk.R.id.recycler_view)).getAdapter().getItemCount());
        activity.deviceDialog.getView().findViewById(R.id.stop_casting_stop).performClick();
        run(10);
        assertTrue(!tv.getDevice().isConnected());
    }

    @Test
    public void aTvPickedInTheDeviceSheetGetsConnected() {
        // Starts the device search service and screen before building the sheet. After run(500),
        // the Bedroom TV is what the sheet is given.
        Phone.service(com.valtara.cast.image.smarttv.services.CastDeviceSearchServices.class);
        StandInTv tv = StandInTv.add(new StandInTv("Bedroom", "DLNA"));
        org.robolectric.android.controller.ActivityController<SearchDeviceListActivity> search =
                Robolectric.buildActivity(SearchDeviceListActivity.class).setup();
        run(500);
        List<ConnectableDevice> devices = new ArrayList<>();
        devices.add(tv.getDevice());
        MyApplication.instance.connectableDevices = devices;
        activity.devices = devices;
        activity.connectOrPickDevice();
        run(10);
        android.view.View sheet = activity.deviceDialog.getView();
        Phone.layout(sheet);
        android.view.View row = Phone.findText(sheet, "Bedroom");
        // Climbs from the matching text view to the RecyclerView's direct child, the row whose
        // click handler connects the device.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        row.performClick();
        run(100);
        search.destroy();
        assertTrue(tv.getDevice().isConnected());
        assertEquals(tv.getDevice(), CastState.connectedDevice);
        // Picking the TV connects it and stores it in CastState.connectedDevice without the search
        // screen starting another activity.
        assertEquals(null, shadowOf(search.get()).getNextStartedActivity());
    }
}
