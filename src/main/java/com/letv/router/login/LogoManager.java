/*
 * Keeps a process-wide cache from device MAC to logo URL and fetch time, filled from the device
 * brand request. checkMacList picks the MACs that have no entry or an entry at least ten minutes
 * old, and sends up to 15 of them. The reply, request code 6001, is parsed, stored and announced
 * by a broadcast. getLogoUrl and getBrandName only read the cache and never start a request. Every
 * read or write of urlCacheMap holds that map's lock.
 */
package com.letv.router.login;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.letv.router.cache.RouterLog;
import com.letv.router.entity.LogoData;
import com.letv.router.entity.UrlCache;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.http.RequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 从服务器端动态加载路由器logo。 该类可以直接对外调用，所以为单例。
 */
public class LogoManager implements RequestCallback {

    /**
     * Created lazily by the first request that has MACs to send.
     */
    private HttpRequestManager requestManager;

    private Context context;
    private Gson gson;

    /**
     * Lookups use the MAC without colons in upper case, while saveUrlCacheList stores logo.mac
     * exactly as received, so a hit depends on the reply using that same form.
     */
    private HashMap<String, UrlCache> urlCacheMap;

    /**
     * Built from the first caller's context, which is kept for the request manager and for
     * broadcasts.
     */
    private static LogoManager instance;

    private LogoManager(Context context) {
        this.context = context;
        gson = new Gson();
        urlCacheMap = new HashMap<String, UrlCache>();
    }

    public static LogoManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogoManager(context);
        }
        return instance;
    }

    /**
     * 列表check时的mac值处理
     */
    public void checkMacList(List<String> macList) {
        RouterLog.debug("LogoManager", "checkMacList ---> in");
        List<String> requestMacs = new ArrayList<String>();

        synchronized (urlCacheMap) {
            if (urlCacheMap.size() == 0) {
                // 缓存为空，必须进行服务器访问
                RouterLog.debug("LogoManager",
                        "checkMacList ---> mUrlCacheMap.size() == 0");
                for (String mac : macList) {
                    // Turns, for example, "aa:bb:cc:dd:ee:ff" into "AABBCCDDEEFF", the form used
                    // for cache lookups.
                    mac = mac.replace(":", "").toUpperCase(Locale.ENGLISH);
                    requestMacs.add(mac);
                }
            } else {
                for (String mac : macList) {
                    mac = mac.replace(":", "").toUpperCase(Locale.ENGLISH);
                    long currentDate = System.currentTimeMillis();
                    // An entry counts as fresh only if it was fetched less than 600000 ms (ten
                    // minutes) ago; one fetched exactly ten minutes ago is requested again.
                    boolean isCache = (urlCacheMap.containsKey(mac) && (currentDate - urlCacheMap
                            .get(mac).date < 10 * 60 * 1000));
                    if (!isCache) {
                        // 相应的缓存不存在则添加到调用服务器的mac地址列表
                        requestMacs.add(mac);
                    }
                }
            }
        }
        // The request is sent outside the lock, and an empty list returns without any request.
        requestLogoUrls(requestMacs);
    }

    /**
     * 根据mac地址获取logo地址
     */
    public String getLogoUrl(String mac) {
        RouterLog.debug("LogoManager", "getLogUrl --->  mac:" + mac);
        mac = mac.replace(":", "").toUpperCase(Locale.ENGLISH);
        synchronized (urlCacheMap) {
            if (urlCacheMap.containsKey(mac)) {
                UrlCache cache = urlCacheMap.get(mac);
                RouterLog.debug("LogoManager", "getLogUrl ---> return url:"
                        + cache.url);
                return cache.url;
            } else {
                RouterLog.debug("LogoManager", "getLogUrl ---> return null");
                return null;
            }
        }
    }

    /**
     * 根据mac地址获取品牌名字
     */
    public String getBrandName(String mac) {
        RouterLog.debug("LogoManager", "getBrandName --->  mac:" + mac);
        mac = mac.replace(":", "").toUpperCase(Locale.ENGLISH);
        synchronized (urlCacheMap) {
            if (urlCacheMap.containsKey(mac)) {
                UrlCache cache = urlCacheMap.get(mac);
                RouterLog.debug("LogoManager", "getBrandName ---> return url:"
                        + cache.url);
                String url = cache.url;
                // An entry can hold a null URL when the saved icon_720 value was null.
                if (url == null) {
                    return null;
                }
                // The brand is the logo file's name without its extension, e.g. "x/abc.png" gives
                // "abc", and "x/abc" gives "abc".
                int start = url.lastIndexOf("/");
                int end = url.lastIndexOf(".");
                // With no slash, start is -1, so the name begins at index 0; a dot before the last
                // slash is ignored, and the name then runs to the end.
                return url.substring(start + 1, end > start ? end : url.length());
            } else {
                RouterLog.debug("LogoManager", "getBrandName ---> return null");
                return null;
            }
        }
    }

    /**
     * 存储LogoData信息。
     */
    private void saveUrlCacheList(LinkedList<LogoData> dataList) {
        RouterLog.debug("LogoManager", "saveUrlCacheList ---> in.");
        synchronized (urlCacheMap) {
            long currentDate = System.currentTimeMillis();
            for (LogoData logo : dataList) {
                // Existing entries are updated in place, and the new time makes checkMacList skip
                // them for ten minutes.
                if (urlCacheMap.containsKey(logo.mac)) {
                    urlCacheMap.get(logo.mac).url = logo.icon_720;
                    urlCacheMap.get(logo.mac).date = currentDate;
                } else {
                    urlCacheMap.put(logo.mac, new UrlCache(logo.mac,
                            logo.icon_720, currentDate));
                }
            }
        }
    }

    /**
     * 请求Logo地址，每次最多15个mac地址。
     */
    private void requestLogoUrls(List<String> macList) {
        RouterLog.debug("LogoManager", "getLogoUrlRequest ---> in. macList size:"
                + macList.size());
        if (macList.size() == 0)
            return;
        RouterLog.debug("LogoManager", "getLogoUrlRequest ---> mMacList.size():"
                + macList.size());

        StringBuffer macAddrs = new StringBuffer();
        int i;
        // Only the first 15 MACs are sent; with 20 stale MACs, the last 5 stay stale and are
        // picked again by a later checkMacList call.
        int length = macList.size() < 15 ? macList.size() : 15;
        for (i = 0; i < length; i++) {
            macAddrs.append(macList.get(i) + ",");
        }
        // Drops the trailing comma, so "A,B," becomes "A,B"; the list is not empty here, so at
        // least one comma exists.
        macAddrs.replace(macAddrs.length() - 1, macAddrs.length(), "");
        RouterLog.debug("LogoManager", "getLogoUrlRequest ---> macAddrs:"
                + macAddrs.toString());

        if (requestManager == null)
            requestManager = HttpRequestManager.getInstance(context);
        requestManager.getDeviceBrand(macAddrs.toString(), this);
    }

    @Override
    public void onRequestStart(int requestCode) {
    }

    @Override
    public void onRequestSuccess(int requestCode, String data) {
        RouterLog.debug("LogoManager", "onRequestSuccess ---> requestCode:"
                + requestCode + ", data:" + data);
        Type type;
        // Only request code 6001, the device brand reply, is handled; any other code is ignored.
        switch (requestCode) {
        // device brand request
        case 6001:
            type = new LogoListTypeToken(this).getType();
            LinkedList<LogoData> dataList = gson.fromJson(data, type);
            saveUrlCacheList(dataList);
            // Broadcasts after the cache is updated, so receivers calling getLogoUrl see the new
            // values.
            sendLogoBroadcast();
            break;
        }
    }

    @Override
    public void onRequestError(int requestCode, int code, int errorCode,
            String errorMsg) {
        // Errors are only logged; the MACs stay uncached or stale, so the next checkMacList asks
        // for them again.
        RouterLog.debug("LogoManager", "onRequestError ---> requestCode:"
                + requestCode + ", responseCode:" + code + ", errno:"
                + errorCode + ", errmsg:" + errorMsg);
    }

    @Override
    public void onRequestCancel(int requestCode) {
    }

    /**
     * The broadcast carries no extras, so receivers must read the new values through getLogoUrl or
     * getBrandName.
     */
    private void sendLogoBroadcast() {
        RouterLog.debug("LogoManager", "sendBroadcast ---> LOGO_URL_BROADCAST");
        Intent intent = new Intent("com.letv.router.logourlbroadcastreceiver");
        context.sendBroadcast(intent);
    }
}
