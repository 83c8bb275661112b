// Stand-in for the router: its settings, devices and firmware in memory, answering each action the cloud relays to it
// (POST control.scloud.example/api/v1/devices/<id>) from that state.
package standin;

import static standin.StandIn.GSON;
import static standin.StandIn.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Router {
    static final int[] UPGRADE_STEPS = {1, 4, 5}; // downloading, verifying, flashing; the next poll reboots

    public static class Device {
        public String linkType, ipAddr, macAddr, deviceName, nickname, downloadSpeed, uploadSpeed, allBytes, linkTime,
                downloadLimit, uploadLimit, qosMnpLastTime;
        public boolean isInBlacklist;
        public transient int down, up; // bytes/s it would use unlimited
        public transient long since = System.currentTimeMillis(), mnpEnd;

        public Device(String linkType, String mac, String ip, String name, int down, int up) {
            this.linkType = linkType; macAddr = mac; ipAddr = ip; deviceName = name; this.down = down; this.up = up;
            nickname = ""; downloadLimit = "-1"; uploadLimit = "-1"; // as after defaults(), for a device that joins later
        }

        static String speed(int base, String limit, boolean off) { // limits are kbit/s
            return off ? "0" : String.valueOf(limit.equals("-1") ? base : Math.min(base, Integer.parseInt(limit) * 128));
        }
    }

    public static class Mapping {
        public String appName, internalPort, externalPort, protocol, clientIP;

        public Mapping(String appName, String internalPort, String externalPort, String protocol, String clientIP) {
            this.appName = appName; this.internalPort = internalPort; this.externalPort = externalPort;
            this.protocol = protocol; this.clientIP = clientIP;
        }
    }

    public static class Parental {
        public boolean isParentControl;
        public String limitType = "allType", controlStartTime = "", controlEndTime = "";
        public List<String> webSite = new ArrayList<>();
    }

    public String id = "WiFi-A1B2-C3D4", firmware = "5.0.014S", firmwareDate = "2015-06-01";
    public String newFirmware, newFirmwareDate = "2015-09-01"; // newFirmware null: no upgrade offered
    public List<String> newFirmwareNotes = new ArrayList<>(List.of("Faster Wi-Fi", "Fixes"));
    public int upgradeStep = -1; // index into UPGRADE_STEPS while upgrading, -1 idle
    public boolean downloadFails, staysDown; // the upgrade's download fails / the router never comes back from its reboot
    public boolean online = true, onLan = true; // reachable through the cloud / the phone is on its LAN
    public String adminPwd, ssid, wifiPwd, guestName, guestPwd, sleepStart, sleepEnd, sleepCycle, closeType, scale;
    public boolean wifiOn, needPwd, guestOn, guestNeedPwd, sleepOn, upnp;
    public int linkUp, analysisDNS, wanDropRate, channelStatus; // 0 = normal
    public int reboots; // reboots asked for
    public final List<Device> devices = new ArrayList<>();
    public final List<Mapping> upnpList = new ArrayList<>();
    public final Map<String, Parental> parental = new HashMap<>(); // by upper-case MAC
    public final Set<String> failing = new HashSet<>(), unanswered = new HashSet<>(); // actions answered with status -1 / not at all
    private int maxSpeed, minSpeed = Integer.MAX_VALUE;
    private long speedSum, speedCount;

    public Router() {
        devices.add(new Device("0", "00:1E:C9:11:22:33", "192.168.67.10", "desktop-pc", 524288, 65536));
        devices.add(new Device("1", "AC:BC:32:44:55:66", "192.168.67.11", "my-phone", 153600, 20480));
        devices.add(new Device("2", "F0:27:2D:77:88:99", "192.168.68.20", "visitor-tablet", 40960, 4096));
        upnpList.add(new Mapping("media-server", "8200", "8200", "TCP", "192.168.67.10"));
        upnpList.add(new Mapping("game", "3074", "3074", "UDP", "192.168.67.11"));
        defaults();
    }

    /** Factory settings; the firmware, the id and the connected devices stay. */
    public void defaults() {
        adminPwd = "admin"; ssid = "HomeRouter-C3D4"; wifiPwd = "12345678"; wifiOn = true; needPwd = true;
        guestOn = false; guestName = "Guest-C3D4"; guestPwd = ""; guestNeedPwd = false;
        sleepOn = false; sleepStart = "23:00"; sleepEnd = "07:00"; sleepCycle = "1,2,3,4,5"; closeType = "0";
        scale = "1"; upnp = true; channelStatus = 0;
        for (Device d : devices) {
            d.nickname = ""; d.downloadLimit = "-1"; d.uploadLimit = "-1"; d.isInBlacklist = false; d.mnpEnd = 0;
        }
        parental.clear();
    }

    public String adminToken() {
        return Integer.toHexString((id + adminPwd).hashCode());
    }

    public Device device(String mac) {
        return devices.stream().filter(d -> d.macAddr.equalsIgnoreCase(mac)).findFirst().orElse(null);
    }

    /** Wi-Fi is up: switched on and not inside the sleep window. */
    public boolean wifiLive() {
        if (!wifiOn) return false;
        if (!sleepOn) return true;
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), st = minutes(sleepStart), en = minutes(sleepEnd);
        int day = c.get(Calendar.DAY_OF_WEEK) - 1; // 0 = Sunday, as the app numbers days
        if (st <= en ? now < st || now >= en : now < st && now >= en) return true;
        if (st > en && now < en) day = (day + 6) % 7; // the night began yesterday
        return !sleepCycle.contains(String.valueOf(day));
    }

    static int minutes(String hm) {
        String[] p = hm.split(":");
        return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
    }

    /** The devices now connected, with their live figures filled in. */
    public List<Device> connected(boolean guestsOnly) {
        long now = System.currentTimeMillis();
        List<Device> out = new ArrayList<>();
        for (Device d : devices) {
            long secs = (now - d.since) / 1000;
            d.linkTime = String.valueOf(secs);
            d.downloadSpeed = Device.speed(d.down, d.downloadLimit, d.isInBlacklist);
            d.uploadSpeed = Device.speed(d.up, d.uploadLimit, d.isInBlacklist);
            d.allBytes = String.valueOf(secs * (Integer.parseInt(d.downloadSpeed) + Integer.parseInt(d.uploadSpeed)));
            d.qosMnpLastTime = d.mnpEnd > now ? String.valueOf((d.mnpEnd - now + 999) / 1000) : "";
            boolean guest = d.linkType.equals("2");
            if ((d.linkType.equals("0") || wifiLive() && (!guest || guestOn)) && (guest || !guestsOnly)) out.add(d);
        }
        return out;
    }

    static String reply(int status, Object result) {
        Map<String, Object> m = obj("error", status == 0 ? "" : "failed", "status", status);
        if (result != null) m.put("result", result);
        return GSON.toJson(m);
    }

    /** Firmware replies: result is a JSON string whose inner quotes are written as \u0022. */
    static String inner(Object result) {
        String s = GSON.toJson(result).replace("\\", "\\\\").replace("\"", "\\u0022");
        return "{\"error\":\"\",\"status\":0,\"result\":\"" + s + "\"}";
    }

    Map<String, Object> firmwareInfo(boolean offer) {
        String v = offer ? newFirmware : firmware;
        return obj("dispVer", v, "releaseTime", offer ? newFirmwareDate : firmwareDate, "title", "Firmware " + v,
                "description", offer ? newFirmwareNotes : List.of(), "ready", offer);
    }

    static String str(JsonObject q, String k) {
        JsonElement e = q.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Boolean bool(JsonObject q, String k) {
        String s = str(q, k);
        return s == null ? null : Boolean.valueOf(s);
    }

    /** Answers one action; null means the router does not answer (it is rebooting). */
    String act(StandIn s, JsonObject q) {
        String mac = str(q, "macAddr");
        Device d = mac == null ? null : device(mac);
        String action = String.valueOf(str(q, "action"));
        if (failing.contains(action)) return reply(-1, null);
        if (unanswered.contains(action)) return null;
        if (d == null && List.of("setQOSMnpDevice", "setSpeedLimit", "resetSpeedLimit", "setNickname", "getDeviceDetail",
                "setBlacklist").contains(action)) return reply(-1, null);
        Boolean b;
        String v;
        switch (action) {
            case "getDownloadSpeed" -> {
                int cur = connected(false).stream().mapToInt(x -> Integer.parseInt(x.downloadSpeed)).sum();
                maxSpeed = Math.max(maxSpeed, cur); minSpeed = Math.min(minSpeed, cur); speedSum += cur; speedCount++;
                long total = connected(false).stream().mapToLong(x -> Long.parseLong(x.allBytes)).sum();
                return reply(0, obj("avgSpeed", (int) (speedSum / speedCount), "maxSpeed", maxSpeed, "minSpeed", minSpeed,
                        "curSpeed", cur, "totalData", (int) (total >> 20)));
            }
            case "getDeviceList", "getDeviceListSimple", "getQOSDeviceList" -> { return reply(0, connected(false)); }
            case "getDeviceDetail" -> { connected(false); return reply(0, d); }
            case "reboot" -> { reboots++; channelStatus = 0; }
            case "autoSwitchWifiChannel" -> channelStatus = 0;
            case "resetToDefault" -> defaults();
            case "setAdminPwd" -> {
                if (!adminPwd.equals(str(q, "oldAdminPwd"))) return reply(-1, null);
                adminPwd = str(q, "newAdminPwd");
            }
            case "getLinkUpStatus" -> { return reply(0, obj("linkUp", linkUp)); }
            case "getWanConnectStatus" -> { return reply(0, obj("analysisDNS", analysisDNS)); }
            case "getCommunicateStatus" -> {
                return reply(0, obj("wanDropRate", wanDropRate, "wifiChannelStatus", channelStatus,
                        "wifiSignalStatus", Integer.parseInt(scale) >= 3 ? 1 : 0));
            }
            case "getWlanSettings" -> {
                return reply(0, obj("is24GEnable", wifiLive(), "SSID", ssid, "is24GNeedPwd", needPwd, "isWifiRepeater", false));
            }
            case "setWlanSettings" -> {
                if ((v = str(q, "SSID")) != null) ssid = v;
                if ((b = bool(q, "is24GEnable")) != null) wifiOn = b;
                if ((b = bool(q, "is24GNeedPwd")) != null && !(needPwd = b)) wifiPwd = "";
                if ((v = str(q, "pwdFor24G")) != null) wifiPwd = v;
            }
            case "setQOSMnpDevice" -> {
                if (q.get("enable").getAsBoolean()) {
                    for (Device x : devices) { x.mnpEnd = 0; x.downloadLimit = "-1"; x.uploadLimit = "-1"; }
                    d.mnpEnd = System.currentTimeMillis() + q.get("lastTime").getAsInt() * 1000L;
                } else d.mnpEnd = 0;
            }
            case "setSpeedLimit" -> {
                d.uploadLimit = str(q, "uploadLimit"); d.downloadLimit = str(q, "downloadLimit");
                for (Device x : devices) x.mnpEnd = 0;
            }
            case "resetSpeedLimit" -> { d.uploadLimit = "-1"; d.downloadLimit = "-1"; }
            case "setNickname" -> d.nickname = str(q, "nickname");
            case "setBlacklist" -> d.isInBlacklist = q.get("enable").getAsBoolean();
            case "getRouterUpgradeInfo" -> { return inner(firmwareInfo(newFirmware != null)); }
            case "getRouterCurrentInfo" -> { return inner(firmwareInfo(false)); }
            case "getRouterUpgradeInfoStatus" -> { return reply(0, "2"); }
            case "startRouterUpgrade" -> {
                if (newFirmware == null || upgradeStep >= 0) return reply(-1, null);
                upgradeStep = 0;
            }
            case "getRouterUpgradeStatus" -> {
                if (upgradeStep == UPGRADE_STEPS.length) { // reboots into the new firmware
                    firmware = newFirmware; firmwareDate = newFirmwareDate; newFirmware = null; upgradeStep = -1;
                    online = !staysDown;
                    return null;
                }
                int st = upgradeStep < 0 ? (newFirmware == null ? 7 : 0) : downloadFails && upgradeStep > 0 ? 3 : UPGRADE_STEPS[upgradeStep++];
                if (st == 3) upgradeStep = -1;
                int left = upgradeStep < 0 ? 0 : UPGRADE_STEPS.length - upgradeStep;
                return inner(obj("status", st, "downloadNeedTime", String.valueOf(20 * left),
                        "downloadProgress", String.valueOf(upgradeStep < 0 ? 0 : 100 * upgradeStep / UPGRADE_STEPS.length)));
            }
            case "getSignalStrength" -> {
                return reply(0, obj("is24GEnable", wifiLive(), "scaleFor24G", scale, "is5GEnable", false, "scaleFor5G", "0"));
            }
            case "setSignalStrength" -> { if ((v = str(q, "scaleFor24G")) != null) scale = v; }
            case "remoteunbind" -> {
                boolean was = s.boundTo.remove(id) != null;
                return reply(0, obj("errno", was ? 10000 : 10001, "errmsg", was ? "ok" : "not bound", "data", ""));
            }
            case "getWifiDormancy" -> {
                return reply(0, obj("is24GEnable", wifiLive(), "cycleType", sleepCycle, "isWifiDormancy", sleepOn,
                        "startTime", sleepStart, "endTime", sleepEnd));
            }
            case "setWifiDormancy" -> {
                if ((b = bool(q, "isWifiDormancy")) != null) sleepOn = b;
                if ((v = str(q, "startTime")) != null) sleepStart = v;
                if ((v = str(q, "endTime")) != null) sleepEnd = v;
                if ((v = str(q, "cycleType")) != null) sleepCycle = v;
                if ((v = str(q, "closeType")) != null) closeType = v;
                return reply(0, obj("is24GEnable", wifiLive()));
            }
            case "getVipTime" -> {
                return reply(0, obj("isVip", s.vip, "vipTime", s.vip ? s.vipTime : "")); // as firmware after 5.0.007S answers
            }
            case "getGuestWifiSettings" -> {
                return reply(0, obj("isGuestWifiEnable", guestOn, "guestWifiName", guestName, "isGuestWifiNeedPwd", guestNeedPwd));
            }
            case "setGuestWifiSettings" -> {
                if ((b = bool(q, "isGuestWifiEnable")) != null) guestOn = b;
                if ((v = str(q, "guestWifiName")) != null) guestName = v;
                if ((b = bool(q, "isGuestWifiNeedPwd")) != null && !(guestNeedPwd = b)) guestPwd = "";
                if ((v = str(q, "guestWifiPwd")) != null) guestPwd = v;
            }
            case "getGuestList" -> { return reply(0, connected(true)); }
            case "getUPnPSettings" -> { return reply(0, obj("isUPnPEnable", upnp)); }
            case "setUPnPSettings" -> { if ((b = bool(q, "isUPnPEnable")) != null) upnp = b; }
            case "getUPnPList" -> { return reply(0, upnp ? upnpList : List.of()); }
            case "getParentControl", "setParentControl" -> {
                Parental p = parental.computeIfAbsent(String.valueOf(mac).toUpperCase(), k -> new Parental());
                if (action.startsWith("get")) return reply(0, p);
                p.isParentControl = Boolean.TRUE.equals(bool(q, "isParentControl"));
                if ((v = str(q, "controlStartTime")) != null) p.controlStartTime = v;
                if ((v = str(q, "controlEndTime")) != null) p.controlEndTime = v;
                if ((v = str(q, "limitType")) != null) p.limitType = v;
                if (q.has("webSite")) p.webSite = new ArrayList<>();
                if (q.has("webSite")) q.getAsJsonArray("webSite").forEach(e -> p.webSite.add(e.getAsString()));
            }
            case "checkFreeVip" -> { return reply(0, obj("freeVipStatus", s.freeVipStatus, "freeVipTime", s.freeVipDays)); }
            case "obtainFreeVip" -> {
                boolean got = s.freeVipStatus == 0;
                if (got) { s.freeVipStatus = 1; s.vip = true; s.vipTime = LocalDate.now().plusDays(s.freeVipDays).toString(); }
                return reply(0, obj("obtainSuccess", got));
            }
            case "getAdminToken" -> { return reply(0, obj("adminToken", adminToken())); }
            default -> { return reply(-1, null); }
        }
        return reply(0, null);
    }
}
