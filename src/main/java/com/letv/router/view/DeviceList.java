/*
 * Shows a list of devices as a vertical line with icons staggered left and right of it, each
 * marked by a dot drawn on the line. setDeviceList rebuilds the container's children from the
 * list, choosing each display name, logo and style, and records each address's logo URL. onMeasure
 * then sizes the line and the dot's x, and onDraw places one dot per device. refreshLogos later
 * fills in URLs that were missing and loads logos for views still without one. The line is always
 * child 0 of the container, so the loops over devices start at 1.
 */
package com.letv.router.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.letv.router.R;
import com.letv.router.listener.OnItemClickListener;
import com.letv.router.cache.LogoBackground;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.WifiUtil;
import com.letv.router.entity.DeviceDetail;
import com.letv.router.login.LogoManager;

import java.util.HashMap;
import java.util.List;

import org.apache.http.util.TextUtils;

public class DeviceList extends RelativeLayout {
    private final String TAG = "DeviceList";
    /**
     * The inflated inner layout. It always keeps the vertical line first, and device views follow
     * it.
     */
    private RelativeLayout container = null;
    private Context context = null;
    private View verticalLine = null;
    private List<DeviceDetail> deviceDetails = null;
    /**
     * The base top margin for the first device. It must be set before setDeviceList to take
     * effect.
     */
    private int topPadding = 0;
    OnItemClickListener tapListener = null;
    private Bitmap whitePoint = null;
    private int pointX = 0;
    /**
     * The icon height from resources. It is used to size the line and to center each dot on its
     * icon.
     */
    private int iconHeight = 0;

    public DeviceList(Context context) {
        this(context, null);
    }

    public DeviceList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTopPadding(int padding) {
        this.topPadding = padding;
    }

    public void setDeviceList(List<DeviceDetail> deviceList) {
        this.deviceDetails = deviceList;
        rebuildDeviceViews();
    }

    public void setOnTapListener(OnItemClickListener listener) {
        this.tapListener = listener;
    }

    public DeviceList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.device_list_layout, this);
        verticalLine = findViewById(R.id.vertical_line);
        container = (RelativeLayout) findViewById(R.id.device_container);
        whitePoint = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.white_point);
        iconHeight = this.context.getResources().getDimensionPixelSize(R.dimen.device_icon_height);
        macLogoMap = new HashMap<String, String>();

        setWillNotDraw(false);
    }

    private DeviceView.OnClickListener clickListener = new DeviceListClickListener(this);
    /**
     * Maps each shown device's address to the logo URL found for it, which may be empty.
     * refreshLogos retries the empty ones.
     */
    private HashMap<String, String> macLogoMap;

    /**
     * Device names are chosen in order: the nickname, then a local-device label when the address
     * matches this device, then the reported device name. When that is empty or "*", the brand
     * name is kept, or the unknown label if the brand is null or "unknown".
     */
    private void rebuildDeviceViews() {
        resetContainer();
        macLogoMap.clear();
        if (getDeviceCount() == 0) {
            return;
        }

        int iconHeight = getResources().getDimensionPixelSize(R.dimen.device_icon_height);
        int y = topPadding;
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.device_icon_margin);

        // The index i counts null entries as well, so a null leaves its slot and its side of the
        // line empty.
        for (int i = 0; i < deviceDetails.size(); i++) {
            String deviceName = context.getResources().getString(R.string.unknow_device);
            DeviceDetail deviceDetail = deviceDetails.get(i);
            if (deviceDetail != null) {
                deviceName = LogoManager.getInstance(context).getBrandName(deviceDetail.macAddr);

                if (!TextUtils.isEmpty(deviceDetail.nickname)) {
                    deviceName = deviceDetail.nickname;
                }else if(WifiUtil.isDeviceMatch(context, deviceDetail.macAddr, deviceDetail.ipAddr)){
                    deviceName = context.getString(R.string.device_local);
                }else if(TextUtils.isEmpty(deviceDetail.deviceName) || deviceDetail.deviceName.trim().equals("*")){
					if (deviceName == null || deviceName.equals("unknown")) {
						deviceName = context.getString(R.string.unknow_device);
					}
                }else{
                    deviceName = deviceDetail.deviceName;
                }
            }
            // A null entry has no address to show a logo for or to open, so it gets no view.
            if (deviceDetail == null) {
                continue;
            }
            boolean isLocal = WifiUtil.isDeviceMatch(context, deviceDetail.macAddr, deviceDetail.ipAddr);

            // The logo background follows the list index, so a device keeps the same color while
            // its position is unchanged.
            int bgResId = LogoBackground.getLogoBackgroundRes(i);
            DeviceView deviceView = createDeviceView(i, deviceName, bgResId);
            deviceView.setDeviceMacAddr(deviceDetail.macAddr);

			String logUrl = LogoManager.getInstance(context).getLogoUrl(deviceDetail.macAddr);
			macLogoMap.put(deviceDetail.macAddr, logUrl);
            if (!TextUtils.isEmpty(logUrl)) {
                deviceView.setLogo(logUrl);
            }

            LayoutParams params = (LayoutParams) deviceView.getLayoutParams();

            // Each row sits one icon height lower. Even indexes go left of the line and odd ones
            // right. Example: padding 10 and icon 80 put index 0 at 10 on the left, 1 at 90 on the
            // right, and 2 at 170 on the left.
            params.topMargin = y + i * iconHeight;
            if (i % 2 == 1) {
                params.addRule(RelativeLayout.RIGHT_OF, R.id.vertical_line);
                params.leftMargin = horizontalMargin;
            } else {
                params.addRule(RelativeLayout.LEFT_OF, R.id.vertical_line);
                params.rightMargin = horizontalMargin;
            }

            deviceView.setLayoutParams(params);
            deviceView.setOnClickListener(clickListener);
            if (isLocal) {
                deviceView.setLogoStyle(true, DeviceRole.LOCAL);
            } else if (deviceDetail.linkType != null && deviceDetail.linkType.equals("2")) {// guest
                deviceView.setLogoStyle(true, DeviceRole.GUEST);
            } else {
                deviceView.setLogoStyle(false, DeviceRole.NORMAL);
            }
            container.addView(deviceView);
        }
    }

    /**
     * Removing all views also removes the line, so it is added back first. Its height is cleared
     * until the next measure.
     */
    private void resetContainer() {
        container.removeAllViews();
        container.addView(verticalLine);
        LayoutParams verticalLineParams = (LayoutParams) verticalLine.getLayoutParams();
        verticalLineParams.height = 0;
        verticalLine.setLayoutParams(verticalLineParams);
    }

    private DeviceView createDeviceView(int deviceNum, String deviceName, int logoBgResId) {
        DeviceView view = new DeviceView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        // The view id is its list index, so ids can repeat the ids of other views in the window.
        view.setId(deviceNum);
        view.setLogoBackgroundRes(logoBgResId);
        view.setDefaultLogo(R.drawable.unknown);

        view.setName(deviceName);
        view.setClickable(true);
        return view;
    }

    private int getDeviceCount() {
        if (deviceDetails != null && deviceDetails.size() > 0) {
            return deviceDetails.size();
        }
        return 0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LayoutParams params = (LayoutParams) verticalLine.getLayoutParams();

        if (container.getChildCount() > 1) {
            View firstDevice = container.getChildAt(1);// 仅记录第一列
            // The line runs from the top of the container to the middle of the last row. This
            // assumes rows of equal height. Example: container 500, device 100 and icon 80 give
            // 440.
            params.height = container.getMeasuredHeight() - firstDevice.getMeasuredHeight() + iconHeight / 2;
        } else {
            params.height = container.getMeasuredHeight();
        }

        verticalLine.setLayoutParams(params);
        int imgWidth = whitePoint.getWidth();
        // This centers the dot over the line. Line left 200, line width 4 and dot width 16 give
        // 194. It uses the line's position from the previous layout.
        pointX = verticalLine.getLeft() - (imgWidth - verticalLine.getWidth()) / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One dot is drawn per device view, skipping the line at index 0.
        for (int i = 1; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            int y = pointY(child);
            canvas.drawBitmap(whitePoint, pointX, y, null);
        }
    }

    private int pointY(View child) {
        int top = child.getTop();
        int pointHeight = whitePoint.getHeight();
        // This centers the dot on the icon's height. Top 90, icon 80 and dot 16 give 122.
        return top + (iconHeight - pointHeight) / 2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dot recycled at detach is decoded again for the next measure and draw.
        if (whitePoint == null) {
            whitePoint = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.white_point);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (whitePoint != null) {
            whitePoint.recycle();
            whitePoint = null;
        }
    }
    
    /**
     * The first loop only replaces values of keys that already exist. Such a put is not a
     * structural change, so iterating the key set stays valid.
     */
    public void refreshLogos() {
    	RouterLog.debug(TAG, "notifyDataSetChanged -->in");
    	// look up logo urls that are still missing
    	for (String macAddr : macLogoMap.keySet()) {
    		String logUrl = macLogoMap.get(macAddr);
    		if (TextUtils.isEmpty(logUrl)) {
    			logUrl = LogoManager.getInstance(context).getLogoUrl(macAddr);
    			macLogoMap.put(macAddr, logUrl);
    		}
    	}
    	
    	// set logo again
    	for (int i = 1; i < container.getChildCount(); i++) {
    		View child = container.getChildAt(i);
    		if (child instanceof DeviceView) {
    			DeviceView deviceView = (DeviceView) child;
    			if (!deviceView.isLogoLoaded()) {
	    			String macAddr = deviceView.getDeviceMacAddr();
	    			if (!TextUtils.isEmpty(macAddr) && macLogoMap.containsKey(macAddr)) {
	    				String logUrl = macLogoMap.get(macAddr);
	    				RouterLog.debug(TAG, "notifyDataSetChanged -->setLogo:" + logUrl + ", macAddr:" + macAddr);
	    				deviceView.setLogo(logUrl);
	    			}
    			}
    		}
    	}
    }

}
