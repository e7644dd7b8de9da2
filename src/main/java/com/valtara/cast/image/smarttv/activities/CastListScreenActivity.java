package com.valtara.cast.image.smarttv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.models.CastDetailModal;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import java.util.ArrayList;

import app.dialog.AppDownloadDialog;
import app.listeners.CastListAdListener;
import app.listeners.CastListDiscoveryListener;
import app.media.adapter.RemoteDeviceAdapter;
import app.util.UtilMethods;
import callbacks.ModalListener;

/**
 * The home screen after the splash (the splash calls it DeviceDetailsActivity): the list of TV
 * types. A tap goes through the interstitial gate to the device search, or offers the Wi-Fi
 * settings when Wi-Fi is off. A native ad slot sits under the list.
 */
public final class CastListScreenActivity extends BaseActivity implements ModalListener {
    public ArrayList<CastDetailModal> castList = new ArrayList<>();
    public RemoteDeviceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast_list);
        // Ids 1 to 5 number the rows; onModalClick ignores them, so every type leads to the same
        // search.
        castList.add(new CastDetailModal(1, getString(R.string.str_cast_type_smart_tv), R.drawable.ic_device_tv_svg));
        castList.add(new CastDetailModal(2, getString(R.string.str_cast_type_roku), R.drawable.ic_device_tv_svg));
        castList.add(new CastDetailModal(3, getString(R.string.str_cast_type_fire_tv), R.drawable.ic_device_tv_svg));
        castList.add(new CastDetailModal(4, getString(R.string.str_cast_type_lg), R.drawable.ic_device_tv_svg));
        castList.add(new CastDetailModal(5, getString(R.string.str_cast_type_dlna), R.drawable.ic_device_tv_svg));
        RecyclerView recyclerView = (RecyclerView) getSubLayout(R.id.recycler_cast_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RemoteDeviceAdapter(castList, this, this);
        recyclerView.setAdapter(adapter);

        // The shimmer shows while the native ad loads; the ad template starts hidden.
        getSubLayout(R.id.shimmerAndroid).setVisibility(View.VISIBLE);
        getSubLayout(R.id.my_template).setVisibility(View.GONE);
        PermissionHelper.AdManager.loadNative(this, new CastListAdListener(this));
    }

    @Override
    public void onModalClick(CastDetailModal modal) {
        // Wi-Fi is checked before the ad gate, so with Wi-Fi off no interstitial is shown, only
        // the settings dialog.
        if (!UtilMethods.isWifiConnected(this)) {
            new AppDownloadDialog(this).showWifiDisconnectedDialog(new CastListDiscoveryListener(this));
            return;
        }
        // The search screen opens only from the gate's callback.
        PermissionHelper.helper.showInterstitial(this,
                () -> startActivity(new Intent(this, SearchDeviceListActivity.class)), false);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen directly, without the base class's back handling.
        finish();
    }
}
