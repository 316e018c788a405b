/*
 * Formats analytics events as lines of double-quoted, comma-separated fields and hands each line,
 * with a topic name, to DisruptorHelper.produce. Callers fill per-event string maps through addLog
 * or the star methods, then trigger a send through sendLog or a send method. Each send builds a
 * shared device-and-app prefix in buildCommonLog and appends that event's fields, read from its
 * map. The maps and the device, region, city and FM fields are shared state on one lazily created
 * instance, and map entries are only overwritten, never removed, so a value stays in later records
 * until it is replaced. A builder that returns null makes its send skip the record.
 */
package fm.qtstar.qtradio.logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import fm.qingting.framework.utils.MobileState;
import fm.qingting.qtradio.logger.DisruptorHelper;
import fm.qingting.qtradio.logger.LoggerAPI;
import fm.qingting.qtradio.model.ChannelNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton reached through getInstance; the private constructor keeps other code from making a
 * second instance.
 */
public class QTLogger implements LoggerAPI {

    private static QTLogger instance;

    /**
     * Needed for the version name, publish channel and network type. While it is null, the version
     * and channel columns are left out of the common prefix entirely, shortening it from 20 fields
     * to 18.
     */
    private Context _context;
    /**
     * Written into the fourth column of every record; while unset it is null, and string
     * concatenation appends it as the text null.
     */
    public String deviceId;

    /**
     * Region, city and the FM flag are copied into the common prefix right after the fixed China
     * field, in that order; each is null until its setter runs.
     */
    public String region;
    public String city;
    public String fmAvailable;

    /**
     * Shared by the searchClick and search records; the keys read are keyword, channelName,
     * channelId, sub_name, sub_id, type, result_type, clickFrom and SearchedResultCnt.
     */
    private Map<String, String> logCollection = new HashMap<String, String>();
    /**
     * Keys read by the play record: ChannelName, BroadcastTime, PauseCnt, BroadcastType,
     * BroadcastMode, ChannelId, ProgramName, ProgramId, From, ProgramUniqueId and contentType.
     */
    private Map<String, String> logPlayCollection = new HashMap<String, String>();
    /**
     * The weibo maps are read with the key ProgramID, spelled differently from ProgramId in the
     * play map.
     */
    private Map<String, String> logWeiboSignCollection = new HashMap<String, String>();
    private Map<String, String> logWeiboFlowerCollection = new HashMap<String, String>();
    private Map<String, String> logWeiboSendCollection = new HashMap<String, String>();
    /**
     * Keys read: action, site and sns_id.
     */
    private Map<String, String> logLiveRoomCollection = new HashMap<String, String>();
    /**
     * Keys read: sns_site and sns_id.
     */
    private Map<String, String> logSnsInfoCollection = new HashMap<String, String>();
    /**
     * Holds both check-in and follow data under separate key pairs, so recording one does not
     * overwrite the other.
     */
    private Map<String, String> logStar = new HashMap<String, String>();

    private QTLogger() {

    }

    @Override
    public void log(String topic, String message) {
    }

    /**
     * Should be set before any send so the version and channel columns are present.
     */
    public void setContext(Context context) {
        _context = context;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFMAvailable(String fmAvailable) {
        this.fmAvailable = fmAvailable;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Reads versionName of this app's own package; if the lookup throws NameNotFoundException, the
     * stack trace is printed and an empty string is returned.
     */
    public String getVersionName(Context context) {
        String version = "";
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Reads the QT_PUBLISH_CHANNEL entry from the application's manifest meta-data. Any exception,
     * including one from a null metaData bundle, is caught and leaves the empty default; a bundle
     * without that key makes getString return null.
     */
    public String getChannelName(Context context) {
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            channel = metaData.getString("QT_PUBLISH_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Integer division drops the milliseconds, so 12345 ms gives "12".
     */
    private String getTime() {
        String timestamp;
        long time = System.currentTimeMillis() / 1000;
        timestamp = String.valueOf(time);
        return timestamp;
    }

    /**
     * Joins manufacturer and model with an underscore after the FM__ prefix, so manufacturer M and
     * model N give FM__M_N.
     */
    private String getDeviceName() {
        String mobileinfo = "FM__" + android.os.Build.MANUFACTURER + "_"
                + android.os.Build.MODEL;
        return mobileinfo;
    }

    public String getAndroidOsVersion() {
        String version = "";
        version = android.os.Build.VERSION.RELEASE;
        return version;
    }

    // Maps MobileState network type codes to the log's network codes
    private String getNetworkInfo() {
        // Only types MOBILE_2G, WIFI, MOBILE_3G and MOBILE_4G are mapped, to "0", "1", "2" and "3"
        // in that order. Every other value becomes "-1".
        int type = MobileState.getNetWorkType(_context);
        if (type == MobileState.MOBILE_2G) {
            return "0";
        } else if (type == MobileState.WIFI) {
            return "1";
        } else if (type == MobileState.MOBILE_3G) {
            return "2";
        } else if (type == MobileState.MOBILE_4G) {
            return "3";
        }

        return "-1";
    }

    /**
     * Builds the prefix shared by every record. Each field is wrapped in double quotes and
     * followed by a comma, the last one included, so event builders append their own quoted fields
     * straight after it. The order is: time in seconds, the fixed +8 offset, Android, device id,
     * an empty field, version and publish channel (only with a context), device name, OS release,
     * empty, network code, empty, China, region, city, FM flag, QTIdol, then three empty fields.
     * Returns null if anything throws.
     */
    private String buildCommonLog() {
        String Log = "";

        try {
            Log += "\"";
            Log += getTime();
            Log += "\"";
            Log += ",";
            Log += "\"";
            Log += "+8";
            Log += "\"";
            Log += ",";
            Log += "\"";
            Log += "Android";
            Log += "\"";
            Log += ",";
            Log += "\"";
            Log += deviceId;
            Log += "\"";
            Log += ",";
            Log += "\"";
            Log += "";
            Log += "\"";
            Log += ",";

            // Both context-dependent columns are skipped as a pair, so every later column shifts
            // left by two when no context is set.
            if (_context != null) {
                Log += "\"";
                Log += String.valueOf(getVersionName(_context));
                Log += "\"";
                Log += ",";
            }

            if (_context != null) {
                Log += "\"";
                Log += getChannelName(_context);
                Log += "\"";
                Log += ",";
            }

            Log += "\"";
            Log += getDeviceName();
            Log += "\"";
            Log += ",";
            Log += "\"";
            Log += getAndroidOsVersion();
            Log += "\"";
            Log += ",";
            Log += "\"";
            Log += "";
            Log += "\"";
            Log += ",";
            Log += "\"";
            // Uses the mapping in getNetworkInfo, so a WiFi connection becomes "1".
            Log += getNetworkInfo();
            Log += "\"";
            Log += ",";
            Log += "\"";
            Log += "";
            Log += "\"";
            Log += ",";
            Log += "\"";
            Log += "China";
            Log += "\"";
            Log += ",";
            Log += "\"";
            Log += region;
            Log += "\"";
            Log += ",";
            Log += "\"";
            Log += city;
            Log += "\"";
            Log += ",";
            Log += "\"";
            Log += fmAvailable;
            Log += "\"";
            Log += ",";
            Log += "\"";
            Log += "QTIdol";
            Log += "\"";
            Log += ",";
            Log += "\"";
            Log += "";
            Log += "\"";
            Log += ",";

            Log += "\"";
            Log += "";
            Log += "\"";
            Log += ",";

            Log += "\"";
            Log += "";
            Log += "\"";
            Log += ",";
        } catch (Exception e) {
            e.printStackTrace();
            Log = null;
        }
        return Log;
    }

    /**
     * Appends the play map's fields in a fixed order, with a constant "0" and an empty field after
     * PauseCnt. contentType is last and has no trailing comma; a newline follows. A key that was
     * never added is appended as the text null.
     */
    private String buildPlayLogString() {
        String Log = "";

        try {

            String strCommon = buildCommonLog();
            if (strCommon == null) {
                Log = null;
            } else {

                Log += strCommon;
                Log += "\"";
                Log += logPlayCollection.get("ChannelName");
                Log += "\"";
                Log += ",";
                String strBroadTime = logPlayCollection.get("BroadcastTime");
                // A play with no recorded BroadcastTime, or with the value "0", produces no
                // record: returning null makes sendPlayLog skip it.
                if (strBroadTime == null
                        || strBroadTime.equalsIgnoreCase("0"))
                    Log = null;
                else {

                    Log += "\"";
                    Log += strBroadTime;
                    Log += "\"";
                    Log += ",";
                    Log += "\"";
                    Log += logPlayCollection.get("PauseCnt");
                    Log += "\"";
                    Log += ",";

                    Log += "\"";
                    Log += "0";
                    Log += "\"";
                    Log += ",";
                    Log += "\"";
                    Log += "";
                    Log += "\"";
                    Log += ",";
                    Log += "\"";
                    Log += logPlayCollection.get("BroadcastType");
                    Log += "\"";
                    Log += ",";
                    Log += "\"";
                    Log += logPlayCollection.get("BroadcastMode");
                    Log += "\"";
                    Log += ",";
                    Log += "\"";
                    Log += logPlayCollection.get("ChannelId");
                    Log += "\"";
                    Log += ",";

                    Log += "\"";
                    Log += logPlayCollection.get("ProgramName");
                    Log += "\"";
                    Log += ",";
                    Log += "\"";
                    Log += logPlayCollection.get("ProgramId");
                    Log += "\"";
                    Log += ",";
                    Log += "\"";
                    Log += logPlayCollection.get("From");
                    Log += "\"";
                    Log += ",";

                    Log += "\"";
                    Log += logPlayCollection.get("ProgramUniqueId");
                    Log += "\"";
                    Log += ",";
                    Log += "\"";
                    Log += logPlayCollection.get("contentType");
                    Log += "\"";

                    Log += "\n";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log = null;
        }

        return Log;
    }

    /**
     * Appends ChannelName, ProgramName, ProgramID and From from the sign map, the last without a
     * trailing comma.
     */
    private String buildWeiboSignString() {
        String Log = "";

        try {

            String strCommon = buildCommonLog();
            if (strCommon == null) {
                Log = null;
            } else {

                Log += strCommon;
                Log += "\"";
                Log += logWeiboSignCollection.get("ChannelName");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logWeiboSignCollection.get("ProgramName");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logWeiboSignCollection.get("ProgramID");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logWeiboSignCollection.get("From");
                Log += "\"";

                Log += "\n";
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log = null;
        }

        return Log;
    }

    /**
     * Same layout as the sign record, with SendType inserted between ProgramID and From.
     */
    private String buildWeiboSendString() {
        String Log = "";

        try {

            String strCommon = buildCommonLog();
            if (strCommon == null) {
                Log = null;
            } else {

                Log += strCommon;
                Log += "\"";
                Log += logWeiboSendCollection.get("ChannelName");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logWeiboSendCollection.get("ProgramName");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logWeiboSendCollection.get("ProgramID");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logWeiboSendCollection.get("SendType");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logWeiboSendCollection.get("From");
                Log += "\"";

                Log += "\n";
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log = null;
        }

        return Log;
    }

    /**
     * Ignores a null or empty id; otherwise it replaces any earlier check-in id and name, while
     * the follow entries stay untouched. The name is stored even when null.
     */
    public void addCheckInStar(String starID, String starName) {
        if (starID == null || starID.equalsIgnoreCase("")) {
            return;
        }
        logStar.put("CheckInStarId", starID);
        logStar.put("CheckInStarName", starName);
    }

    /**
     * Appends the stored check-in id and name as the final two fields.
     */
    private String buildStarCheckInString() {
        String Log = "";
        try {

            String strCommon = buildCommonLog();
            if (strCommon == null) {
                Log = null;
            } else {

                Log += strCommon;
                Log += "\"";
                Log += logStar.get("CheckInStarId");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logStar.get("CheckInStarName");
                Log += "\"";

                Log += "\n";
            }
        } catch (Exception e) {
        }
        return Log;
    }

    /**
     * Sends to topic starCheckIn unless the builder returns null. Nothing is cleared afterwards,
     * so a second call resends the same star.
     */
    public void sendStarCheckIn() {
        if (logStar != null) {
            String strLog = buildStarCheckInString();
            if (strLog != null) {
                DisruptorHelper.produce("starCheckIn", strLog);
            }
        }
    }

    /**
     * Same rules as addCheckInStar, but for the follow key pair.
     */
    public void addFollowStar(String starID, String starName) {
        if (starID == null || starID.equalsIgnoreCase("")) {
            return;
        }
        logStar.put("FollowStarId", starID);
        logStar.put("FollowStarName", starName);
    }

    /**
     * Appends the stored follow id and name as the final two fields.
     */
    private String buildFollowStarString() {
        String Log = "";
        try {

            String strCommon = buildCommonLog();
            if (strCommon == null) {
                Log = null;
            } else {

                Log += strCommon;
                Log += "\"";
                Log += logStar.get("FollowStarId");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logStar.get("FollowStarName");
                Log += "\"";

                Log += "\n";
            }
        } catch (Exception e) {
        }
        return Log;
    }

    /**
     * Sends to topic starFollow; like the check-in send, it leaves the stored star in place.
     */
    public void sendStarFollow() {
        if (logStar != null) {
            String strLog = buildFollowStarString();
            if (strLog != null) {
                DisruptorHelper.produce("starFollow", strLog);
            }
        }
    }

    /**
     * Appends ChannelName, ProgramName, ProgramID, DJName, DJID and From from the flower map.
     */
    private String buildWeiboFlowerString() {
        String Log = "";
        try {

            String strCommon = buildCommonLog();
            if (strCommon == null) {
                Log = null;
            } else {

                Log += strCommon;
                Log += "\"";
                Log += logWeiboFlowerCollection.get("ChannelName");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logWeiboFlowerCollection.get("ProgramName");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logWeiboFlowerCollection.get("ProgramID");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logWeiboFlowerCollection.get("DJName");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logWeiboFlowerCollection.get("DJID");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logWeiboFlowerCollection.get("From");
                Log += "\"";

                Log += "\n";
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log = null;
        }

        return Log;
    }

    /**
     * Keeps result null until the whole line is built, so both a null prefix and an exception
     * part-way through yield null, and sendLiveRoomLog then sends nothing. The fields are action,
     * site and sns_id.
     */
    private String buildLiveRoomLogString() {
        String result = null;

        try {
            String Log = "";
            String strCommon = buildCommonLog();
            if (strCommon != null) {

                Log += strCommon;
                Log += "\"";
                String ret = logLiveRoomCollection.get("action");
                Log += ret;
                Log += "\"";
                Log += ",";
                Log += "\"";
                ret = logLiveRoomCollection.get("site");
                Log += ret;
                Log += "\"";
                Log += ",";
                Log += "\"";
                ret = logLiveRoomCollection.get("sns_id");
                Log += ret;
                Log += "\"";
                Log += "\n";
                result = Log;
            }

        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Builds the searchClick record: keyword, channel, sub-item, type, result type, click source
     * and result count, then four empty fields closing the line.
     */
    private String buildSearchedLogString() {
        String Log = "";
        try {
            Log = "";
            String strCommon = buildCommonLog();
            if (strCommon == null)
                Log = null;
            else {

                Log += strCommon;
                Log += "\"";
                String ret = logCollection.get("keyword");
                // A null or empty keyword becomes an empty quoted field rather than the text null.
                if (ret != null && !ret.equalsIgnoreCase(""))
                    Log += ret;
                else
                    Log += "";
                Log += "\"";
                Log += ",";

                Log += "\"";
                Log += logCollection.get("channelName");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logCollection.get("channelId");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logCollection.get("sub_name");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logCollection.get("sub_id");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logCollection.get("type");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logCollection.get("result_type");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logCollection.get("clickFrom");
                Log += "\"";
                Log += ",";
                Log += "\"";

                // An unset or empty count gives "0", while a stored "7" is copied as is.
                ret = logCollection.get("SearchedResultCnt");
                if (ret != null && !ret.equalsIgnoreCase(""))
                    Log += ret;
                else
                    Log += "0";
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += "";
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += "";
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += "";
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += "";
                Log += "\"";
                Log += "\n";
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log = null;
        }

        return Log;
    }

    /**
     * Appends only keyword and SearchedResultCnt, without the empty-keyword and zero-count
     * defaults that buildSearchedLogString applies.
     */
    private String buildSearchedResultLogString() {
        String Log = "";

        try {
            String strCommon = buildCommonLog();
            if (strCommon == null)
                Log = null;
            else {

                Log += strCommon;
                Log += "\"";
                Log += logCollection.get("keyword");
                Log += "\"";
                Log += ",";
                Log += "\"";
                Log += logCollection.get("SearchedResultCnt");
                Log += "\"";
                Log += "\n";
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log = null;
        }

        return Log;
    }

    /**
     * Sends to topic liveRoom when the builder returns a line.
     */
    public void sendLiveRoomLog() {
        if (logLiveRoomCollection != null) {
            String strLog = buildLiveRoomLogString();
            if (strLog != null)
                DisruptorHelper.produce("liveRoom", strLog);
        }
    }


    public static String msToDate(long s) { //将毫秒数换成日期型式
        java.util.Date my_time_ = new Date(s);
        // SimpleDateFormat uses the JVM's default time zone, so the day shown follows the device
        // setting.
        SimpleDateFormat my_d2 = new java.text.SimpleDateFormat("yyyy-MM-dd");
        return my_d2.format(my_time_);
    }


    /**
     * Sends one favoriteChannels record for a node whose nodeName is channel, in any case; that
     * node is then read as a ChannelNode for its id and name, and other node types are ignored.
     * Three empty fields follow the name. Exceptions are swallowed, so one failing node does not
     * stop the loop in sendLog.
     */
    public void sendCollectionLog(Node node) {
        if (node == null)
            return;

        try {
            String strCollectionLog = "";
            String strCommon = buildCommonLog();
            if (strCommon != null) {
                if (node != null) {
                    if (node.nodeName.equalsIgnoreCase("channel")) {

                        strCommon += "\"";
                        strCommon += (String.valueOf(((ChannelNode) (node)).channelId));
                        strCommon += "\"";
                        strCommon += ",";
                        strCommon += "\"";
                        strCommon += ((ChannelNode) node).name;
                        strCommon += "\"";
                        strCommon += ",";

                        strCommon += "\"";
                        strCommon += "";
                        strCommon += "\"";
                        strCommon += ",";

                        strCommon += "\"";
                        strCommon += "";
                        strCommon += "\"";
                        strCommon += ",";

                        strCommon += "\"";
                        strCommon += "";
                        strCommon += "\"";

                        strCommon += "\n";

                        strCollectionLog = strCommon;
                        DisruptorHelper.produce("favoriteChannels", strCollectionLog);
                    }
                }
            }
        } catch (Exception e) {

        }

    }


    /**
     * Sends a startQingTing record with the current date as yyyy-MM-dd and the hour of the day, 0
     * to 23. The hour is appended as a plain int without padding, so nine in the morning gives
     * "9".
     */
    public void sendQTStartLog() {

        try {
            String strLog = "";
            String strCommon = buildCommonLog();
            if (strCommon != null) {
                strCommon += "\"";
                String time = msToDate(System.currentTimeMillis());
                strCommon += time;
                strCommon += "\"";
                strCommon += ",";

                strCommon += "\"";

                strCommon += Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                strCommon += "\"";

                strCommon += "\n";
                strLog = strCommon;

                DisruptorHelper.produce("startQingTing", strLog);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends the search map as a searchClick record.
     */
    public void sendSearchLog() {
        if (logCollection != null) {
            String strLog = buildSearchedLogString();
            if (strLog != null)
                DisruptorHelper.produce("searchClick", strLog);
        }
    }

    /**
     * Sends the same search map as a search record; the two records differ only in which fields
     * they include.
     */
    public void sendSearchResultLog() {
        if (logCollection != null) {
            String strLog = buildSearchedResultLogString();
            if (strLog != null)
                DisruptorHelper.produce("search", strLog);
        }
    }

    /**
     * Appends sns_site and sns_id, then three empty fields. On an exception it returns null
     * without printing a stack trace.
     */
    public String buildSnsInfoString() {
        String Log = "";
        try {
            Log = "";
            String strCommon = buildCommonLog();
            if (strCommon == null) {
                Log = null;
            } else {

                Log += strCommon;
                Log += "\"";
                String ret = logSnsInfoCollection.get("sns_site");
                Log += ret;
                Log += "\"";
                Log += ",";

                Log += "\"";
                ret = logSnsInfoCollection.get("sns_id");
                Log += ret;
                Log += "\"";
                Log += ",";

                Log += "\"";
                ret = "";
                Log += ret;
                Log += "\"";
                Log += ",";

                Log += "\"";
                ret = "";
                Log += ret;
                Log += "\"";
                Log += ",";

                Log += "\"";
                ret = "";
                Log += ret;
                Log += "\"";

                Log += "\n";
            }

        } catch (Exception e) {
            Log = null;
        }
        return Log;
    }

    /**
     * Skips a null or empty line before sending to topic snsInfo.
     */
    public void sendSnsInfoLog() {
        if (logSnsInfoCollection != null) {
            String strLog = buildSnsInfoString();
            if (strLog != null && !strLog.equalsIgnoreCase(""))
                DisruptorHelper.produce("snsInfo", strLog);
        }
    }

    /**
     * Sends to topic playerPlay; nothing is sent when BroadcastTime is missing or "0".
     */
    public void sendPlayLog() {
        if (logPlayCollection != null) {
            String strLog = buildPlayLogString();
            if (strLog != null)
                DisruptorHelper.produce("playerPlay", strLog);
        }
    }

    /**
     * Sends to topic weiboCheckin.
     */
    public void sendWeiboSignLog() {
        if (logWeiboSignCollection != null) {
            String strLog = buildWeiboSignString();
            if (strLog != null)
                DisruptorHelper.produce("weiboCheckin", strLog);
        }
    }

    /**
     * Sends to topic weiboFlower.
     */
    public void sendWeiboFlowerLog() {
        if (logWeiboFlowerCollection != null) {
            String strLog = buildWeiboFlowerString();
            if (strLog != null)
                DisruptorHelper.produce("weiboFlower", strLog);
        }
    }

    /**
     * Sends to topic weiboPost.
     */
    public void sendWeiboSend() {
        if (logWeiboSendCollection != null) {
            String strLog = buildWeiboSendString();
            if (strLog != null)
                DisruptorHelper.produce("weiboPost", strLog);
        }
    }

    /**
     * Dispatches a send by type name, matched ignoring case; a null or unrecognised type does
     * nothing. Type names differ from the topics produced: play goes to playerPlay, WeiboSign to
     * weiboCheckin and search to search, while searchClick has no type here.
     */
    public void sendLog(String type) {
        if (type == null)
            return;
        if (type.equalsIgnoreCase("search"))
            sendSearchLog();
        else if (type.equalsIgnoreCase("starcheckin")) {
            sendStarCheckIn();
        } else if (type.equalsIgnoreCase("starfollow")) {
            sendStarFollow();
        } else if (type.equalsIgnoreCase("collection")) {

            // Walks the user's favourites from the shared InfoManager tree and sends one record
            // per channel node. Each level of this chain must be non-null, or a
            // NullPointerException leaves this method.
            List<Node> lstNodes = InfoManager.getInstance().root().mPersonalCenterNode.myCollectionNode.getFavouriteNodes();
            if (lstNodes != null) {
                for (int i = 0; i < lstNodes.size(); i++) {
                    Node node = lstNodes.get(i);
                    sendCollectionLog(node);
                }
            }

        } else if (type.equalsIgnoreCase("qtstart")) {
            sendQTStartLog();
        } else if (type.equalsIgnoreCase("liveroom")) {
            sendLiveRoomLog();
        } else if (type.equalsIgnoreCase("play"))
            sendPlayLog();
        else if (type.equalsIgnoreCase("snsInfo")) {
            sendSnsInfoLog();
        } else if (type.equalsIgnoreCase("PlayedProgram")) {
        } else if (type.equalsIgnoreCase("WeiboSign")) {
            sendWeiboSignLog();
        } else if (type.equalsIgnoreCase("WeiboFlower")) {
            sendWeiboFlowerLog();
        } else if (type.equalsIgnoreCase("WeiboSend")) {
            sendWeiboSend();
        }
    }

    /**
     * Stores or replaces one key of the SNS map; HashMap accepts null keys and values, so nulls
     * are stored too.
     */
    private void addSnsInfoLog(String key, String value) {
        try {
            if (logSnsInfoCollection != null)
                logSnsInfoCollection.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A put replaces any earlier value under the same key, so the latest action, site or id wins.
     */
    private void addLiveRoomLog(String key, String value) {
        try {
            if (logLiveRoomCollection != null)
                logLiveRoomCollection.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Play values are overwritten per key and persist until replaced, including a BroadcastTime
     * from an earlier play.
     */
    private void addPlayLog(String key, String value) {
        try {
            if (logPlayCollection != null)
                logPlayCollection.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one key for the weibo sign record.
     */
    private void addWeiboSignLog(String key, String value) {
        try {
            if (logWeiboSignCollection != null)
                logWeiboSignCollection.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one key for the weibo flower record.
     */
    private void addWeiboFlowerLog(String key, String value) {
        try {
            if (logWeiboFlowerCollection != null)
                logWeiboFlowerCollection.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one key for the weibo send record.
     */
    private void addWeiboSendLog(String key, String value) {
        try {
            if (logWeiboSendCollection != null)
                logWeiboSendCollection.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feeds both search records, since they read the same map.
     */
    private void addSearchLog(String key, String value) {
        try {
            if (logCollection != null)
                logCollection.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a key and value to the map for the given type, matched ignoring case. Only search,
     * play, snsInfo, liveroom, weiboSign, weiboFlower and weiboSend are accepted, so star data
     * must go through addCheckInStar and addFollowStar.
     */
    public void addLog(String type, String key, String value) {
        if (type == null)
            return;
        if (type.equalsIgnoreCase("search"))
            addSearchLog(key, value);
        else if (type.equalsIgnoreCase("play"))
            addPlayLog(key, value);
        else if (type.equalsIgnoreCase("snsInfo")) {
            addSnsInfoLog(key, value);
        } else if (type.equalsIgnoreCase("liveroom")) {
            addLiveRoomLog(key, value);
        } else if (type.equalsIgnoreCase("weiboSign")) {
            addWeiboSignLog(key, value);
        } else if (type.equalsIgnoreCase("weiboFlower")) {
            addWeiboFlowerLog(key, value);
        } else if (type.equalsIgnoreCase("weiboSend")) {
            addWeiboSendLog(key, value);
        }
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so setters
     * called once apply to every later record.
     */
    public static QTLogger getInstance() {
        if (instance == null)
            instance = new QTLogger();

        return instance;
    }

}
