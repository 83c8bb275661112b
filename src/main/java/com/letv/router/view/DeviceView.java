/*
 * One device entry for a list: a logo view with a background and a style, a name label, and a
 * cover image shown while the entry is pressed. It keeps the device address and whether a logo
 * load has been requested, so a caller can load missing logos again later. The image itself is
 * fetched through the shared ImageCache into the logo view's inner image.
 */
package com.letv.router.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;
import com.letv.router.login.ImageCache;

public class DeviceView extends RelativeLayout {
    private final String TAG = "DeviceView";
    private Context context;
    private LogoView logoView = null;
    private TextView nameText = null;
    private ImageView coverImage = null;
    private String macAddr = null;
    private boolean logoLoaded = false;

    public DeviceView(Context context) {
        this(context, null);
    }

    public DeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.device_view, this);
        logoView = (LogoView) findViewById(R.id.device_icon);
        nameText = (TextView) findViewById(R.id.device_name);
        coverImage = (ImageView) findViewById(R.id.cover_image);
    }

    public void setLogoBackgroundRes(int resId) {
        logoView.setBackgroundResource(resId);
    }

    public void setDefaultLogo(int resId) {
        RouterLog.debug(TAG, "setDefaultLogo resId=" + resId);
        logoView.setImageResource(resId);
    }

    public void setLogo(String url) {
        RouterLog.debug(TAG, "setLogo logoUrl:" + url + ", deviceName:" + nameText.getText() + ", macAddr:" + macAddr);
        // The flag is set before the load starts, so it records that a load was requested, not
        // that it succeeded.
        this.logoLoaded = true;
        ImageCache.getInstance(context).loadBitmap(logoView.getLogoIv(), url);
    }
    
    public boolean isLogoLoaded() {
        return this.logoLoaded;
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setLogoStyle(boolean border, final DeviceRole role) {
        logoView.setLogoType(border, role);
    }
    
    public void setDeviceMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }
    
    public String getDeviceMacAddr() {
        return this.macAddr;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every touch goes to this view, so the inner logo and label never receive events.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                coverImage.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            // The default branch also handles MOVE and CANCEL, so the cover hides as soon as the
            // finger moves.
            default:
                coverImage.setVisibility(View.GONE);
                break;
        }
        // super handles the click, so the listener fires for views made clickable.
        return super.onTouchEvent(event);
    }
}
