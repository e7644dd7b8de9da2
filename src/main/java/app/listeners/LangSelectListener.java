/*
 * Turns a tap on the language list into a saved language code. The tapped row's display name is
 * looked up in the activity's language list and mapped to a two-letter code, which goes to the
 * activity's save-and-continue step. For example, a tap on the row named "French" passes "fr".
 */
package app.listeners;

import com.valtara.cast.image.smarttv.activities.LangListScreenActivity;
import com.valtara.cast.image.smarttv.models.LangModel;

import app.media.adapter.LangListAdapter;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class LangSelectListener implements LangListAdapter.OnLangClickListener {
    public final LangListScreenActivity activity;

    public LangSelectListener(LangListScreenActivity langListScreenActivity) {
        this.activity = langListScreenActivity;
    }

    @Override
    public final void onItemClick(int i) {
        // Throws NullPointerException if the list is unset. An index outside the list throws
        // IndexOutOfBoundsException.
        ArrayList arrayList = this.activity.langList;
        Intrinsics.checkNotNull(arrayList);
        // Matching is by exact, case-sensitive name, so the names in the model must be spelled
        // exactly as in these cases.
        String str = ((LangModel) arrayList.get(i)).name.toString();
        switch (str) {
            case "Arabic":
                LangListScreenActivity.saveLanguageAndContinue(this.activity, this.activity, "ar");
                return;
            case "English":
                LangListScreenActivity.saveLanguageAndContinue(this.activity, this.activity, "en");
                return;
            case "French":
                LangListScreenActivity.saveLanguageAndContinue(this.activity, this.activity, "fr");
                return;
            case "Hindi":
                LangListScreenActivity.saveLanguageAndContinue(this.activity, this.activity, "hi");
                return;
            case "Portuguese":
                LangListScreenActivity.saveLanguageAndContinue(this.activity, this.activity, "pt");
                return;
            case "Spanish":
                LangListScreenActivity.saveLanguageAndContinue(this.activity, this.activity, "es");
                return;
            case "Urdu":
                LangListScreenActivity.saveLanguageAndContinue(this.activity, this.activity, "ur");
                return;
            // A name not in this table is ignored: nothing is saved and the screen stays put.
            default:
                return;
        }
    }
}
