/*
 * Shows the router's UPnP on/off switch, lets the user change it, and while the switch is on,
 * polls the router's UPnP port-mapping list every 7 seconds. onResume sends request 1033 (get
 * settings). Its response sets the switch, records the SettingData baseline, starts the handler
 * thread and may queue MSG_UPNP_LIST_REQUEST. handleMessage turns that message into request 1035,
 * and each 1035 response refills deviceList and appList, then queues the next message while the
 * handler thread is running. The Done button sends request 1034 with the new value, and the
 * activity closes when that answer arrives. Tapping a row opens UPnPDetailActivity with every
 * device behind that row.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.entity.SettingData;
import com.letv.router.entity.UPnPDeviceDetail;
import com.letv.router.http.HttpRequest;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.remotecontrol.requestbean.RequestBean;
import com.letv.router.remotecontrol.requestbean.RequestBeanSetUPnPSetting;
import com.letv.router.remotecontrol.responsebean.ResponseGetUPnPList;
import com.letv.router.remotecontrol.responsebean.ResponseGetUPnPSetting;
import com.letv.router.remotecontrol.responsebean.ResponseHeaderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;

public class UPnPSettingActivity extends SettingBaseActivity implements
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "UPnPSettingActivity";

    private ActionBar actionBar;

    /**
     * settingLayout holds the switch and stays hidden while settings load; listLayout is shown
     * only while the switch is checked.
     */
    private RelativeLayout settingLayout, listLayout;
    /**
     * Shown with the refresh button when the settings cannot be fetched or the session is not
     * online.
     */
    private LinearLayout failureLayout;
    private ToggleButton switchButton;
    private TextView listText;
    private ListView upnpList;
    private ProgressBar progressBar;
    private Button refreshButton;

    /**
     * The adapter keeps a reference to appList, so later clear and addAll calls on that list plus
     * notifyDataSetChanged update the rows; assigning a new list to appList would leave the
     * adapter on the old one.
     */
    private SimpleAdapter adapter;
    /**
     * One row map per distinct (appName, internalPort) pair, keyed "appName" and "internalPort" to
     * match the adapter's from array.
     */
    private List<Map<String, Object>> appList;
    /**
     * Every entry of the last successful list response, including duplicates and entries with an
     * empty name or port; onItemClick searches it.
     */
    private List<UPnPDeviceDetail> deviceList;
    
    /**
     * Null until the first successful 1033 response; compares the switch value with the router's
     * value to decide whether Done is enabled.
     */
    private SettingData settingData;
    
    /**
     * Message code that handleMessage maps to requestUPnPList.
     */
    private static final int MSG_UPNP_LIST_REQUEST = 4097;
    /**
     * Milliseconds between one list response or error and the next list request.
     */
    private final int refreshDelay = 7 * 1000; //refresh list 7 seconds

    @Override
    public void initViews() {
        super.setActionBarTitle(getString(R.string.upnp_setting));
        actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        setContentView(R.layout.activity_upnp);
    }

    @Override
    public void initData() {
        settingLayout = (RelativeLayout) findViewById(R.id.upnp_setting_rl);
        switchButton = (ToggleButton) findViewById(R.id.upnp_switch);
        listLayout = (RelativeLayout) findViewById(R.id.upnp_list_rl);
        listText = (TextView) findViewById(R.id.upnp_list_text);
        upnpList = (ListView) findViewById(R.id.upnp_list);
        progressBar = (ProgressBar) findViewById(R.id.upnp_setting_probar);
        failureLayout = (LinearLayout) findViewById(R.id.upnp_data_failure_ll);
        refreshButton = (Button) findViewById(R.id.upnp_data_refresh_btn);
    }

    @Override
    public void initHelpers() {
        // Requires initData to have run first, since upnpList is assigned there.
        super.initHelpers();
        appList = new ArrayList<Map<String, Object>>();
        deviceList = new ArrayList<UPnPDeviceDetail>();
        
        // Binds the map key "appName" to the upnp_name view and "internalPort" to the upnp_port
        // view.
        adapter = new SimpleAdapter(this, appList,
                R.layout.upnp_app_list_item, new String[] { "appName",
                        "internalPort" }, new int[] { 
                        R.id.upnp_name, R.id.upnp_port });
        
        upnpList.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        refreshButton.setOnClickListener(this);
        switchButton.setOnCheckedChangeListener(this);
        upnpList.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        RouterLog.debug(TAG, "onStart -->in");
        super.onStart();
    }

    @Override
    protected void onResume() {
        RouterLog.debug(TAG, "onResume -->in");
        super.onResume();
        // Runs on every resume, including a return from UPnPDetailActivity, so the switch and list
        // reload each time; onStop's polling stop is undone here through the 1033 response.
        requestUPnPSettings();
    }

    @Override
    protected void onPause() {
        RouterLog.debug(TAG, "onPause -->in");
        super.onPause();
    }

    @Override
    protected void onStop() {
        RouterLog.debug(TAG, "onStop -->in");
        super.onStop();
        // Dropping the queued request before stopping the thread means no further list request
        // goes out while the activity is not visible.
        removeMessage(MSG_UPNP_LIST_REQUEST);
        stopHandlerThread();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires on a user tap and also when setSwitchState calls setChecked with a value different
        // from the current one.
        switch (buttonView.getId()) {
        case R.id.upnp_switch:
            RouterLog.debug(TAG, "upnp switch ---> isChecked:" + isChecked);
            setListVisible(isChecked);

            if (isChecked) {
                // Turning on polls at once; from then on each 1035 response or error queues the
                // next request.
                startHandlerThread();
                sendMessage(MSG_UPNP_LIST_REQUEST);
            } else {
                // Once the thread is stopped, list responses that arrive later are dropped by the
                // isHandlerStarted check.
                removeMessage(MSG_UPNP_LIST_REQUEST);
                stopHandlerThread();
            }

            //check whether setting data changed
            if (settingData != null) {
                settingData.setValue(isChecked);

                if (settingData.isChanged()) {
                    setDoneEnabled(true);
                } else {
                    setDoneEnabled(false);
                }
            } else {
                setDoneEnabled(false);
            }

            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row's pair is read back from appList, and filterDevices gathers every deviceList
        // entry with that pair. For example, three entries for the same app and port show as one
        // row, and tapping it passes all three.
        String appName = (String)appList.get(position).get("appName");
        String port = (String)appList.get(position).get("internalPort");
        ArrayList<UPnPDeviceDetail> items = filterDevices(deviceList, appName, 
                port);
        
        //display devices associated with the application
        Intent intent = new Intent(this, UPnPDetailActivity.class);
        intent.putExtra("upnp_app_name", appName);
        intent.putParcelableArrayListExtra("upnp_devices", items);
        startActivity(intent);
    }

    private void saveSetting() {
        // With no change, Done sends nothing and the screen stays open.
        if (settingData != null && settingData.isChanged()) {
            // getValue returns an Object that holds the Boolean set from the switch.
            boolean enabled = (Boolean) settingData.getValue();
            RequestBeanSetUPnPSetting requestBean = new RequestBeanSetUPnPSetting(
                    "setUPnPSettings");
            requestBean.setIsUPnPEnable(enabled);
            // The answer arrives as code 1034 in onRequestSuccess or onRequestError, and both
            // close the activity.
            HttpRequest request = networkHelper.sendRemoteRequest(
                    1034, requestBean, this);
            showLoadingDialog(true, getResources().getString(
                    R.string.wait_dialog_message), request);
        }
    }

    /*
     * get UPnP Settings
     */
    private void requestUPnPSettings() {
        // The settings view stays hidden and the spinner shows until a 1033 response or error
        // replaces them.
        settingLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        failureLayout.setVisibility(View.GONE);

        // When the network is connected but the session is not online, no request is sent and
        // the failure layout shows.
        if (isNetworkConnected() && userSession.isOnline()) {
            RequestBean requestBean = new RequestBean(
                    "getUPnPSettings");
            networkHelper.sendRemoteRequest(1033,
                    requestBean, this);
        } else if (!isNetworkConnected()) {
            // Without a network the screen closes; finish does not return early, so the toast
            // still shows.
            this.finish();
            ToastHelper.getInstance().showToast(this,
                    this.getResources().getString(R.string.net_connect_error));
        } else {
            progressBar.setVisibility(View.GONE);
            failureLayout.setVisibility(View.VISIBLE);
        }
    }

    /*
     * get UPnP List
     */
    private void requestUPnPList() {
        RouterLog.debug(TAG, "requestUPnPList -->in");
        RequestBean requestBean = new RequestBean(
                "getUPnPList");

        // Falls back to the shared HttpRequestManager instance when networkHelper has not been
        // set.
        if (networkHelper == null) {
            networkHelper = HttpRequestManager
                    .getInstance(getApplicationContext());
        }
        // Handled as code 1035 by onRequestSuccess and onRequestError.
        networkHelper.sendRemoteRequest(1035, requestBean,
                this);
    }

    /**
     * Builds one adapter row per device, with the two keys the adapter binds; it is called with
     * the de-duplicated list, so rows are distinct.
     */
    private List<Map<String, Object>> toAppMaps(List<UPnPDeviceDetail> devices) {
        List<Map<String, Object>> appMaps = new ArrayList<Map<String, Object>>();
        
        for (UPnPDeviceDetail device : devices) {
            Map<String, Object> appMap = new HashMap<String, Object>();
            appMap.put("appName", device.appName);
            appMap.put("internalPort", device.internalPort);
            appMaps.add(appMap);
        }
        
        return appMaps;
    }
    
    /**
     * Exact match on both fields; returns a new list, which is empty when nothing matches.
     */
    private ArrayList<UPnPDeviceDetail> filterDevices(List<UPnPDeviceDetail> details, 
            String appName, String internalPort) {
        ArrayList<UPnPDeviceDetail> filtereds = new ArrayList<UPnPDeviceDetail>();
        
        for (UPnPDeviceDetail detail : details) {
            if (appName.equals(detail.appName) && 
                    internalPort.equals(detail.internalPort)) {
                filtereds.add(detail);
            }
        }        
        
        return filtereds;
    }
    
    /**
     * Linear search, so de-duplicating n items costs up to n²/2 comparisons. It returns false as
     * soon as it meets an entry with an empty name or port; the uniques list it is given at the
     * call site only ever holds entries that have both.
     */
    private boolean containsDevice(List<UPnPDeviceDetail> details, 
            UPnPDeviceDetail compared) {
        for (UPnPDeviceDetail detail : details) {
            if (TextUtils.isEmpty(detail.appName) || 
                    TextUtils.isEmpty(detail.internalPort)) {
                return false;
            } else if (detail.appName.equals(compared.appName) && 
                    detail.internalPort.equals(compared.internalPort)) {
                return true;
            }
        }
        
        return false;
    }
    
    /*
     * Methods manipulating UI
     */
    private void setListVisible(boolean visible) {
        if (visible) {
            listLayout.setVisibility(View.VISIBLE);
        } else {
            listLayout.setVisibility(View.GONE);
        }
    }
    
    private void setSwitchState(boolean enabled, boolean checked) {
        // Calling setChecked fires onCheckedChanged when the state actually changes, which starts
        // or stops polling.
        switchButton.setEnabled(enabled);
        
        if (enabled) {
            switchButton.setChecked(checked);
        } else {
            switchButton.setChecked(false);
            setListVisible(false);
        }
    }
    
    /*
     * Update the list view item
     */
    private void updateListView() {
        // Chooses the header between the list title and the empty message; after a 1033 response
        // appList may still hold the previous poll's rows.
        if (appList.size() > 0) {
            listText.setText(R.string.upnp_device_list);
        } else {
            listText.setText(R.string.no_upnp_device);
        }
        
        adapter.notifyDataSetChanged();
    }

    /*
     * Handles the responses of the get setting, set setting and get list 
     * requests.
     */
    @Override
    public void onRequestSuccess(int requestCode, String responseData) {
        super.onRequestSuccess(requestCode, responseData);
        Gson gson;
        
        //print request's result
        RouterLog.debug(TAG, "onRequestSuccess ---> requestCode:"
                + requestCode + " data:" + responseData);

        gson = new Gson();

        switch (requestCode) {
        case 1033:
            RouterLog.debug(TAG,
                    "onRequestSuccess ---> requestAction:GET_UPNP_SETTING");
            ResponseGetUPnPSetting settingResponse = null;
            try {
                settingResponse = gson.fromJson(responseData,
                        ResponseGetUPnPSetting.class);
            } catch (Exception e) {
                RouterLog.warn(TAG,
                        "onRequestSuccess ---> Exception:",
                        e);
            }
            
            // Status 0 means success. A parse exception leaves settingResponse null, which takes the failure
            // branch.
            if (settingResponse != null && settingResponse.status == 0) {
                boolean isUPnPEnable = settingResponse.result.isUPnPEnable;
                boolean wasChecked = switchButton.isChecked();
                
                //set switch button state
                setSwitchState(true, isUPnPEnable);
                
                //initializing the settings for compare
                if (settingData == null) {
                    settingData = new SettingData(isUPnPEnable);
                } else {
                    settingData.setValue(isUPnPEnable);
                }
                
                progressBar.setVisibility(View.GONE);
                settingLayout.setVisibility(View.VISIBLE);
                failureLayout.setVisibility(View.GONE);
                
                //update list view
                updateListView();
                
                //start the handler thread
                if (!isHandlerStarted()) {
                    startHandlerThread();
                }
                
                //get upnp device list (a switch turned on just now already asked for it)
                if (isUPnPEnable && wasChecked) {
                    sendMessage(MSG_UPNP_LIST_REQUEST);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                settingLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.VISIBLE);
                ToastHelper.getInstance().showToast(this, getResources().getString(R.string.get_router_info_failed));
            }

            break;
        case 1034:
            RouterLog.debug(TAG,
                    "onRequestSuccess ---> requestAction:SET_UPNP_SETTING");

            ResponseHeaderBean headerBean = null;

            try {
                headerBean = gson.fromJson(responseData, ResponseHeaderBean.class);
            } catch (Exception e) {
                RouterLog.warn(TAG,
                        "onRequestSuccess ---> Exception:",
                        e);
            }

            // Whether the save succeeds or fails, Done is then disabled and the screen closes.
            if (headerBean != null && headerBean.status == 0) {
                ToastHelper.getInstance().showToast(this.getApplicationContext(),
                        getString(R.string.wifi_change_success));
            } else {
                RouterLog.debug(TAG, "onRequestSuccess ---> requestCode:"
                        + requestCode);
                ToastHelper.getInstance().showToast(this.getApplicationContext(),
                        getString(R.string.get_router_info_failed));
            }

            showProgress(false);
            setDoneEnabled(false);
            this.finish();
            break;
        case 1035:
            RouterLog.debug(TAG, 
                    "onRequestSuccess ---> requestAction:GET_GUEST_LIST");
            // Without the handler thread the response is ignored and no further delayed request is
            // queued, so the poll chain ends here.
            if (isHandlerStarted()) {
                ResponseGetUPnPList result = null;
                
                try {
                    result = gson.fromJson(responseData,
                            ResponseGetUPnPList.class);
                } catch (Exception e) {
                    RouterLog.warn(TAG, e);
                }
                
                if (result != null && result.status == 0) {
                    // The lists are cleared only for a successful response with a result, so a
                    // failed poll keeps the previous rows on screen.
                    if (result.result != null) {
                        deviceList.clear();
                        appList.clear();
                        
                        List<UPnPDeviceDetail> items = result.result;
                        
                        //remove redundancy
                        List<UPnPDeviceDetail> uniques = new ArrayList<
                                UPnPDeviceDetail>();
                        if (items != null) {
                            int count = items.size();
                            RouterLog.debug(TAG, "The number of guest is " 
                                    + count);
                            
                            // Collapses entries with the same name and port into one row. For
                            // example, [A:80, A:80, B:81] gives rows A:80 and B:81.
                            for (int i = 0; i < count; i++) {
                                UPnPDeviceDetail item = items.get(i);
                                if (TextUtils.isEmpty(item.appName) || 
                                        TextUtils.isEmpty(
                                                item.internalPort)) {
                                    // Entries with an empty name or port get no row, but they are
                                    // still stored in deviceList by the addAll below.
                                    continue;
                                } else {
                                    if (!containsDevice(uniques, item)) {
                                        uniques.add(item);
                                    }
                                }
                            }
                        }
                        
                        List<Map<String, Object>> maps = toAppMaps(uniques);
                        appList.addAll(maps);
                        // deviceList takes the unfiltered items so the detail screen sees every
                        // duplicate behind a row.
                        deviceList.addAll(items);
                        
                        updateListView();
                    }
                }
                
                //re-request 
                sendMessageDelayed(MSG_UPNP_LIST_REQUEST, refreshDelay);
            }
            break;
        }
    }

    @Override
    public void onRequestStart(int requestCode) {
        RouterLog.debug(TAG, "onRequestStart ---> requestCode:"
                + requestCode);
    }

    @Override
    public void onRequestError(int requestCode, int httpStatusCode, int type,
            String errmsg) {
        super.onRequestError(requestCode, httpStatusCode, type, errmsg);

        RouterLog.debug(TAG, "onRequestError ---> requestCode:"
                + requestCode + ", errmsg:" + errmsg);

        // The spinner is hidden for every request code, including the background list polls.
        progressBar.setVisibility(View.GONE);
        
        switch (requestCode) {
        case 1033:
            //print request's result
            RouterLog.debug(TAG,
                    "onRequestError ---> requestAction:GET_UPNP_SETTING");
            // The failure layout offers the refresh button, which calls requestUPnPSettings again.
            settingLayout.setVisibility(View.GONE);
            failureLayout.setVisibility(View.VISIBLE);
            break;
        case 1034:
            //print request's result
            RouterLog.debug(TAG,
                    "onRequestError ---> requestAction:SET_UPNP_SETTING");

            // A failed save closes the screen after showing the router error for the HTTP status.
            showProgress(false);
            setDoneEnabled(false);
            CommonUtil.showRouterError(this, httpStatusCode);
            this.finish();
            break;
        case 1035:
            // Polling continues after a network error as long as the handler thread runs.
            if (isHandlerStarted()) {
                //re-request 
                sendMessageDelayed(MSG_UPNP_LIST_REQUEST, refreshDelay);
            }
            break;
        }
    }

    /*
     * Nothing to do for a cancelled request but log it.
     */
    @Override
    public void onRequestCancel(int requestCode) {
        RouterLog.debug(TAG, "onRequestCancel ---> requestCode:"
                + requestCode);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_UPNP_LIST_REQUEST:
            requestUPnPList();
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Saving only sends the request; the screen closes when the 1034 answer or error arrives.
        case R.id.done_tv:
            //save to router and back to the upper activity
            saveSetting();
            break;
        case R.id.upnp_data_refresh_btn:
            requestUPnPSettings();
            break;
        }
    }

}
