/*
 * Shows each discovered cast device as a card with its friendly name and connected service names,
 * and tracks one highlighted row. Binding highlights the row whose service names match the
 * connected device held in CastState. A click records the new selection, reports the device to the
 * listener and rebinds every row so the highlight moves. selectedPosition is written by both
 * binding and clicks, so the highlight follows whichever happened last.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.purple.video.cast.R;

import java.util.List;

import app.util.CastState;
import app.util.UtilMethods;

public final class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<ConnectableDevice> devices;
    /**
     * Set by the owner after construction; while it is null, clicks still update selectedPosition
     * but nothing is reported or redrawn.
     */
    public DeviceAdapter.DeviceSelectionListener selectionListener;
    public final LayoutInflater inflater;
    /**
     * Adapter position of the highlighted row, or -1 when no row is highlighted.
     */
    public int selectedPosition = -1;

    public interface DeviceSelectionListener {
        void onDeviceSelected(ConnectableDevice device);
    }

    public DeviceAdapter(Context context, List<ConnectableDevice> list) {
        this.devices = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Every row uses the same card layout, so a single constant view type is enough.
        return 1;
    }

    @Override
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        DeviceAdapter.DeviceViewHolder viewHolder = (DeviceAdapter.DeviceViewHolder) holder;
        final ConnectableDevice connectableDevice = this.devices.get(position);
        connectableDevice.toString();
        TextView textView = viewHolder.nameView;
        textView.setText("" + connectableDevice.getFriendlyName());
        TextView textView2 = viewHolder.typeView;
        textView2.setText("" + connectableDevice.getConnectedServiceNames());
        // Devices are matched by their service names compared ignoring case, not by identity; a
        // connected device whose names read "DLNA" marks every row whose names read "dlna".
        if (CastState.connectedDevice == null || !CastState.connectedDevice.getConnectedServiceNames().equalsIgnoreCase(connectableDevice.getConnectedServiceNames())) {
            viewHolder.itemView.setSelected(false);
        } else {
            this.selectedPosition = position;
            holder.itemView.setSelected(true);
        }
        // This call decides the final highlight. A matching row has already moved selectedPosition
        // above, and any row equal to selectedPosition is highlighted even if it does not match.
        viewHolder.itemView.setSelected(this.selectedPosition == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"NotifyDataSetChanged"})
            public final void onClick(View view) {
                // position is captured at bind time, which is why the lint warning is suppressed;
                // the full notifyDataSetChanged rebinds every row so the old highlight is cleared.
                DeviceAdapter.this.selectedPosition = position;
                if (DeviceAdapter.this.selectionListener != null) {
                    DeviceAdapter.this.selectionListener.onDeviceSelected(connectableDevice);
                    DeviceAdapter.this.notifyDataSetChanged();
                }
            }
        });
        // The touch listener returns false, so the scale animation plays and the click is still
        // delivered.
        viewHolder.itemView.setOnTouchListener(new DeviceAdapter.DeviceTouchListener());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DeviceAdapter.DeviceViewHolder(this.inflater.inflate(R.layout.cardview_device, viewGroup, false));
    }

    public static final class DeviceTouchListener implements View.OnTouchListener {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent motionEvent) {
            UtilMethods.animateScale(motionEvent, view);
            return false;
        }
    }

    public static final class DeviceViewHolder extends RecyclerView.ViewHolder  {
        public final TextView nameView;
        public final TextView typeView;

        public DeviceViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.device_name);
            this.typeView = (TextView) view.findViewById(R.id.device_type);
        }
    }

}
