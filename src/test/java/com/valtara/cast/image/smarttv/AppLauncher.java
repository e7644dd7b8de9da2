/*
 * Prepares the app's surroundings, then builds its launcher activity. The main looper is run for a
 * fixed number of rounds, and any activity the top screen starts is built next. Finally, a text
 * outline of the last screen and its showing dialogs is printed. Control passes from launch to
 * settle to print, and print recurses through the view tree in printView.
 */
package com.valtara.cast.image.smarttv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.config.ConfigServer;

/**
 * The README's start command (./run-app.sh): does the phone's part only. It starts the stand-in
 * config server, points the app's config setting at it, creates the manifest's content providers and the
 * launcher activity named in the manifest (Robolectric has already created the Application from the manifest), runs the main
 * looper until the start-up settles and prints the texts and controls of what the screen shows.
 * Not a test (its name matches no test pattern): run by name only.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The server is started first so its URL exists for the preference below; the finally
        // block stops it even when launch fails.
        ConfigServer server = new ConfigServer(0).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("== Application: " + app.getClass().getName());
            // Providers and the config preference are in place before the activity is built, so
            // start-up code that reads them finds them.
            Phone.providers();
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(AppPreferences.KEY_CONFIG_SERVER, server.getBaseUrl()).commit();
            System.out.println("== Config server stand-in: " + server.getBaseUrl());

            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            // The first matching activity is taken; with no match, get(0) throws.
            String launcher = found.get(0).activityInfo.name;
            System.out.println("== Launcher activity: " + launcher);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher);
            // setup runs create, start, post-create, resume and visible, so the screen is fully
            // shown before settling.
            Activity activity = Robolectric.buildActivity(type, main).setup().get();
            Activity top = settle(activity);
            print(top);
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper (and lets the app's background fetches finish); follows started screens. */
    private static Activity settle(Activity activity) throws Exception {
        Activity top = activity;
        // 60 rounds of 100 ms looper time plus a 50 ms real sleep: about 6 s of simulated time and
        // at least 3 s of wall time. The full count always runs, even when nothing changes.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // The real sleep gives background threads time to post their results to the main
            // looper before the next round.
            Thread.sleep(50);
            // Only the current top activity is asked, one intent per round. An intent with no
            // component is not followed.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("== Started: " + next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // The new screen is built with the intent that started it, so it gets the extras
                // the previous screen put there.
                top = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        return top;
    }

    private static void print(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        printView(activity.getWindow().getDecorView(), "  ");
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    System.out.println("== Sheet/dialog on top: " + fragment.getClass().getSimpleName());
                    printView(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), "  ");
                }
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog shown (window of an activity below, e.g. the splash terms sheet):");
            printView(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void printView(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() != View.NO_ID ? name(view) : "";
        // A clickable TextView with text OK and id btn_ok prints as button "OK" #btn_ok. Check
        // boxes print as [x] or [ ], edit fields as input, and a clickable view with no text
        // prints as control plus its class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view instanceof CompoundButton ? "[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] "
                    : view instanceof EditText ? "input " : view.hasOnClickListeners() ? "button " : "";
            System.out.println(indent + kind + "\"" + ((TextView) view).getText() + "\"" + id);
        } else if (view.hasOnClickListeners()) {
            System.out.println(indent + "control " + view.getClass().getSimpleName() + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printView(group.getChildAt(i), indent);
            }
            // The row count is printed because only rows that were laid out exist as child views.
            if (group instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) group).getAdapter() != null) {
                System.out.println(indent + "(list of " + ((androidx.recyclerview.widget.RecyclerView) group).getAdapter().getItemCount() + " rows)");
            }
        }
    }

    /**
     * Ids with no resource entry make getResourceEntryName throw; those views print with no id.
     */
    private static String name(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
