/*
 * Opens the web view activity titled "Popular Quiz" at the quiz link from the remote config.
 */
package app.promo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valtara.cast.image.smarttv.activities.WebViewActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;

public final class QuizClickListener implements View.OnClickListener {
    public final MainScreenUi owner;

    public QuizClickListener(MainScreenUi owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The config is reloaded on every click and stored on the shared owner, so the link
        // follows the current config, and GamesClickListener sees the same object.
        owner.remoteConfig = MyApplication.AppUtils.getRemoteConfig();
        Context context = owner.activity;
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("name", "Popular Quiz")
                .putExtra("url", owner.remoteConfig.getQuizLink()));
    }
}
