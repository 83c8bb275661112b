/*
 * Lists the UPnP port mappings passed in the Intent under "upnp_devices", one inflated block per
 * entry. initData finds the container. initHelpers reads the list and appends one view from
 * createDeviceView per device, in list order.
 */
package com.letv.router.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;
import com.letv.router.entity.UPnPDeviceDetail;
import com.letv.router.view.SettingItem;

import java.util.ArrayList;

public class UPnPDetailActivity extends RouterBaseActivity {
    private Context context;
    private ArrayList<UPnPDeviceDetail> devices;
    private LayoutInflater inflater;
    private LinearLayout contentLayout;

    @Override
    public void initViews() {
        super.setActionBarTitle(this.getString(R.string.upnp_detail));
        setContentView(R.layout.activity_upnp_detail);
   }

    @Override
    public void initData() {
        contentLayout = (LinearLayout) findViewById(R.id.upnp_content_ll);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initHelpers() {
        // The activity itself serves as the context; it is used here only to get the layout
        // inflater.
        context = this;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        devices = getIntent().getParcelableArrayListExtra(
                "upnp_devices");
        RouterLog.debug("UPnPDetailActivity", "initData -> UPnPDevice: "
                + devices);

        // The loop needs the extra to be present; an empty list leaves the container empty.
        for (UPnPDeviceDetail device : devices) {
            View deviceView = createDeviceView(device);
            contentLayout.addView(deviceView);
        }
        
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates one upnp_detail_unit with no parent, so the caller must attach it. The device's
     * protocol, app name, external and internal ports and client IP go into the bottom text of the
     * five SettingItems.
     */
    private View createDeviceView(UPnPDeviceDetail device) {
        View view = inflater.inflate(R.layout.upnp_detail_unit, null);
        SettingItem protocol = (SettingItem) view
                .findViewById(R.id.upnp_protocol_item);
        SettingItem appName = (SettingItem) view
                .findViewById(R.id.upnp_app_name_item);
        SettingItem externalPort = (SettingItem) view
                .findViewById(R.id.upnp_external_port_item);
        SettingItem internalPort = (SettingItem) view
                .findViewById(R.id.upnp_internal_port_item);
        SettingItem clientIP = (SettingItem) view
                .findViewById(R.id.upnp_client_ip_item);

        protocol.setCenterBottomTv(device.protocol);
        appName.setCenterBottomTv(device.appName);
        externalPort.setCenterBottomTv(device.externalPort);
        internalPort.setCenterBottomTv(device.internalPort);
        clientIP.setCenterBottomTv(device.clientIP);

        return view;
    }

}
