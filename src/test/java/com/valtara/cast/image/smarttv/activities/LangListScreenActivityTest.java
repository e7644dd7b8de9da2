/*
 * Robolectric test of the language choice flow. The More button on CastListScreenActivity starts
 * LangListScreenActivity. Picking a row saves its code under language_key, restarts the home
 * screen with FLAG_ACTIVITY_CLEAR_TASK and finishes the list. Screens built afterwards use the new
 * language, and the list marks the saved one with its ivTVIcon. The default Locale is captured
 * when the test object is built and restored after the test, since the choice can change it for
 * later tests.
 */
package com.valtara.cast.image.smarttv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.purple.video.cast.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LangListScreenActivityTest {
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    /**
     * A RecyclerView binds view holders only after measure and layout. An exact 1080x1920 size is
     * enough for positions 1 and 2 to exist when the test asks for them.
     */
    private static RecyclerView shownList(LangListScreenActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_lang_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void moreButtonOpensLanguagesAndTheChoiceShowsTheAppInIt() {
        CastListScreenActivity home = Robolectric.buildActivity(CastListScreenActivity.class).setup().get();
        home.findViewById(R.id.btn_more).performClick();
        // Takes the intent the More button started and builds the language screen from it, so the
        // flow goes through the real navigation.
        Intent open = shadowOf(home).getNextStartedActivity();
        LangListScreenActivity screen = Robolectric.buildActivity(LangListScreenActivity.class, open).setup().get();

        shownList(screen).findViewHolderForAdapterPosition(2).itemView.performClick();   // French
        assertEquals("fr", PreferenceManager.getDefaultSharedPreferences(screen).getString("language_key", null));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CastListScreenActivity.class.getName(), next.getComponent().getClassName());
        // The bit test passes only when CLEAR_TASK is set, whatever other flags the intent
        // carries.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());

        // Screens made from now on are French, and the list marks French as the saved one.
        LangListScreenActivity again = Robolectric.buildActivity(LangListScreenActivity.class).setup().get();
        assertEquals("Choisir la langue", again.getString(R.string.str_choose_language));
        RecyclerView list = shownList(again);
        // The icon is visible on the saved language (French, position 2) and gone on the others,
        // checked here on position 1.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivTVIcon).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivTVIcon).getVisibility());
    }
}
