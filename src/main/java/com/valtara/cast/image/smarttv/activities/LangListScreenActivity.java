package com.valtara.cast.image.smarttv.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.models.LangModel;

import java.util.ArrayList;

import app.listeners.LangSelectListener;
import app.media.adapter.LangListAdapter;
import app.util.LocaleManager;

/**
 * Lists the app's languages (opened from the toolbar's "more" button); a tap saves the choice
 * under language_key, where LocaleManager reads it, and the home screen is made anew in it.
 */
public class LangListScreenActivity extends AppCompatActivity {
    public ArrayList<LangModel> langList;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before anything reads resources, so this screen's text comes
        // out in the saved language.
        super.attachBaseContext(LocaleManager.getLocalizedContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang_list);
        // The names are the ones LangSelectListener maps to a language code.
        langList = new ArrayList<>();
        langList.add(new LangModel("Arabic", "ar"));
        langList.add(new LangModel("English", "en"));
        langList.add(new LangModel("French", "fr"));
        langList.add(new LangModel("Hindi", "hi"));
        langList.add(new LangModel("Portuguese", "pt"));
        langList.add(new LangModel("Spanish", "es"));
        langList.add(new LangModel("Urdu", "ur"));
        RecyclerView recyclerView = findViewById(R.id.recycler_lang_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new LangListAdapter(langList, this, new LangSelectListener(this)));
    }

    /**
     * Saves the code in the default preferences and starts the home screen in a new task, so every
     * screen is made again through LocaleManager in the chosen language.
     */
    public static void saveLanguageAndContinue(LangListScreenActivity activity, Context context, String code) {
        // commit() writes at once rather than in the background, so the code is stored before the
        // home screen starts and LocaleManager reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language_key", code).commit();
        Intent intent = new Intent(context, CastListScreenActivity.class);
        // CLEAR_TASK drops every screen built in the old language; without it they would stay on
        // the back stack untranslated.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
