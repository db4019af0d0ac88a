/*
 * Describes one usage report for a Wi-Fi session: the event kind, network ssid and BSSID, start
 * time, slice number, used time and flow, fee type, user identifiers and report timestamps. The
 * binary stream form carries only tags 0 to 11. reportTime, reportGMTTime, curPB, pkgId,
 * disconnClassName, IPAdress and uin exist only in the JSON form. getWiFiUsedDataJsonObject and
 * parseJsonToWiFiUsedData are the one conversion pair. They are used for the per-uin current
 * record file and for the history file, which holds a JSON array of records. setUsedTime derives
 * usedTime from the stored report timestamps before a record is saved or sent.
 */
package MQQ;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.wifisdk.core.WifiConfig;
import com.tencent.wifisdk.core.WiFiUsedDataListener;
import com.tencent.wifisdk.util.CommUtil;
import com.tencent.wifisdk.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WiFiUsedData extends JceStruct
{
  /**
   * Values for the event field; a new record starts as EVENT_NORMAL.
   */
  public static final int EVENT_CHECK_UNREPORTED_DATA = -1;
  public static final int EVENT_CONNECT = 1;
  public static final int EVENT_DISCONNECT = 3;
  public static final int EVENT_DISCONNECT_RESULT = 4;
  public static final int EVENT_NORMAL = 2;
  /**
   * Values for feeType; a new record starts as FEE_TYPE_CHARGE.
   */
  public static final int FEE_TYPE_CHARGE = 0;
  public static final int FEE_TYPE_FREE = 1;
  private static final String tag = "WiFiUsedData";
  public long appid = 0L;
  public int bindSource = 1;
  public String bindMobile = "";
  public long curPB;
  public String disconnClassName = "";
  public int event = EVENT_NORMAL;
  public int feeType = FEE_TYPE_CHARGE;
  public String IPAdress = "";
  public String mac = "";
  /**
   * Callback reference that clone shares with the copy; it is not written to JSON or the binary
   * stream, so records read back from files have no listener.
   */
  public WiFiUsedDataListener listener;
  public String openid = "";
  public String pkgId = "";
  public long reportGMTTime = 0L;
  /**
   * Measured on the SystemClock.elapsedRealtime scale, as setUsedTime compares it against that
   * clock.
   */
  public long reportTime;
  public int sliceNo = 0;
  public long startTime = 0L;
  public String ssid = "";
  public String uin;
  public long usedFlow = 0L;
  public long usedTime = 0L;

  public WiFiUsedData()
  {
  }

  public WiFiUsedData(int event, long appid, String ssid, String mac, long startTime, int sliceNo, long usedTime, long usedFlow, int feeType, String openid, int bindSource, String bindMobile)
  {
    this.event = event;
    this.appid = appid;
    this.ssid = ssid;
    this.mac = mac;
    this.startTime = startTime;
    this.sliceNo = sliceNo;
    this.usedTime = usedTime;
    this.usedFlow = usedFlow;
    this.feeType = feeType;
    this.openid = openid;
    this.bindSource = bindSource;
    this.bindMobile = bindMobile;
  }

  public static void cleanCurDataFile(Context context, String uin)
  {
    Logger.debug(tag, "cleanCurDataFile");
    // The name carries the uin, matching the name used by readFromCurDataFile and
    // writeCurDataFile.
    File file = CommUtil.getCacheFile(context, "data_WiFiUsedData_" + uin);
    if (file.exists())
      file.delete();
  }

  public static void cleanHistoryDataFile(Context context, String uin)
  {
    Logger.debug(tag, "cleanHistoryDataFile");
    // The history file name has no per-user part, so it is the same file for every uin passed in.
    File file = CommUtil.getCacheFile(context, "data_history_WiFiUsedData");
    if (file.exists())
      file.delete();
  }

  /**
   * Returns null for a null record or if a put throws. As a side effect, each null String field
   * except uin is set to "" on the passed record itself. uin is put as is; org.json drops a key
   * whose value is null, so a null uin is absent from the output.
   */
  public static JSONObject getWiFiUsedDataJsonObject(WiFiUsedData data)
  {
    JSONObject result = null;
    if (data != null)
    {
      JSONObject json = new JSONObject();
      try
      {
        json.put("event", data.event);
        json.put("appid", data.appid);
        if (data.ssid == null)
          data.ssid = "";
        json.put("ssid", data.ssid);
        if (data.mac == null)
          data.mac = "";
        json.put("mac", data.mac);
        json.put("startTime", data.startTime);
        json.put("sliceNo", data.sliceNo);
        json.put("usedTime", data.usedTime);
        json.put("usedFlow", data.usedFlow);
        json.put("feeType", data.feeType);
        if (data.openid == null)
          data.openid = "";
        json.put("openid", data.openid);
        json.put("bindSource", data.bindSource);
        if (data.bindMobile == null)
          data.bindMobile = "";
        json.put("bindMobile", data.bindMobile);
        json.put("reportTime", data.reportTime);
        json.put("curPB", data.curPB);
        if (data.pkgId == null)
          data.pkgId = "";
        json.put("pkgId", data.pkgId);
        if (data.disconnClassName == null)
          data.disconnClassName = "";
        json.put("disconnClassName", data.disconnClassName);
        if (data.IPAdress == null)
          data.IPAdress = "";
        json.put("IPAdress", data.IPAdress);
        json.put("reportGMTTime", data.reportGMTTime);
        json.put("uin", data.uin);
        result = json;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        Logger.debug(tag, "getWiFiUsedDataJsonObject " + e.toString());
      }
    }
    return result;
  }

  /**
   * The opt methods give 0 or "" for absent keys, so a missing event becomes 0 rather than
   * EVENT_NORMAL and a missing bindSource becomes 0 rather than 1. A record saved with a null uin
   * reads back with uin "".
   */
  public static WiFiUsedData parseJsonToWiFiUsedData(JSONObject json)
  {
    WiFiUsedData data = null;
    if (json != null)
    {
      data = new WiFiUsedData();
      data.event = json.optInt("event");
      data.appid = json.optLong("appid");
      data.ssid = json.optString("ssid");
      data.mac = json.optString("mac");
      data.startTime = json.optLong("startTime");
      data.sliceNo = json.optInt("sliceNo");
      data.usedTime = json.optLong("usedTime");
      data.usedFlow = json.optLong("usedFlow");
      data.feeType = json.optInt("feeType");
      data.openid = json.optString("openid");
      data.bindSource = json.optInt("bindSource");
      data.bindMobile = json.optString("bindMobile");
      data.reportTime = json.optLong("reportTime");
      data.curPB = json.optLong("curPB");
      data.pkgId = json.optString("pkgId");
      data.disconnClassName = json.optString("disconnClassName");
      data.IPAdress = json.optString("IPAdress");
      data.reportGMTTime = json.optLong("reportGMTTime");
      data.uin = json.optString("uin");
    }
    return data;
  }

  /**
   * Returns null when the file is missing, its decrypted text is empty, or the text is not a JSON
   * object; each case is only logged.
   */
  public static synchronized WiFiUsedData readFromCurDataFile(Context context, String uin)
  {
    WiFiUsedData data = null;
    Logger.debug(tag, "readFromCurDataFile");
    File file = CommUtil.getCacheFile(context, "data_WiFiUsedData_" + uin);
    if ((file != null) && (file.exists()))
    {
      String str = CommUtil.readEncryptedCache(file);
      if (!TextUtils.isEmpty(str))
      {
        try
        {
          JSONObject json = new JSONObject(str);
          data = parseJsonToWiFiUsedData(json);
        }
        catch (JSONException e)
        {
          Logger.debug(tag, "readFromCurDataFile:" + e.toString());
        }
      }
      else
      {
        Logger.debug(tag, "data_WiFiUsedData_ file is exists but empty");
      }
    }
    else
    {
      Logger.debug(tag, "data_WiFiUsedData_ file is not exists");
    }
    return data;
  }

  /**
   * Always returns a list, never null. An exception partway through the array is caught, so the
   * list holds the records parsed before it. uin is only logged and does not choose the file.
   */
  public static ArrayList readFromHistoryDataFile(Context context, String uin)
  {
    Logger.debug(tag, "readFromHistoryDataFile, uin=" + uin);
    ArrayList list = new ArrayList();
    try
    {
      String str = CommUtil.readEncryptedCache(CommUtil.getCacheFile(context, "data_history_WiFiUsedData"));
      if (!TextUtils.isEmpty(str))
      {
        JSONArray array = new JSONArray(str);
        for (int i = 0; i < array.length(); i++)
        {
          WiFiUsedData data = parseJsonToWiFiUsedData(array.getJSONObject(i));
          if (data != null)
            list.add(data);
        }
      }
      Logger.debug(tag, "readFromHistoryDataFile,list.size()=" + list.size());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.debug(tag, "readFromHistoryDataFile " + e.toString());
    }
    return list;
  }

  /**
   * Replaces the whole history file with the given list rather than appending. A null or empty
   * list deletes the file instead. Records whose conversion returns null are left out, and
   * converting a record also replaces its null String fields with "".
   */
  public static void writeHistoryDataFile(Context context, String uin, ArrayList list)
  {
    Logger.debug(tag, "writeHistoryDataFile, uin=" + uin + ", size=" + (list == null ? -1 : list.size()));
    if ((list != null) && (list.size() > 0))
      try
      {
        File file = CommUtil.getCacheFile(context, "data_history_WiFiUsedData");
        JSONArray array = new JSONArray("[]");
        Iterator iterator = list.iterator();
        while (true)
        {
          boolean hasNext = iterator.hasNext();
          if (!hasNext)
             break;
          WiFiUsedData data = (WiFiUsedData)iterator.next();
          JSONObject json = getWiFiUsedDataJsonObject(data);
          if (json != null)
            array.put(json);
        }
        CommUtil.writeEncryptedCache(array.toString(), file);
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        Logger.error(tag, "writeHistoryDataFile fail. ", e);
      }
    else
      cleanHistoryDataFile(context, uin);
  }

  /**
   * Copies every field, including the JSON-only ones; Strings and the listener are shared
   * references.
   */
  @Override
  public WiFiUsedData clone()
  {
    WiFiUsedData data = new WiFiUsedData(this.event, this.appid, this.ssid, this.mac, this.startTime, this.sliceNo, this.usedTime, this.usedFlow, this.feeType, this.openid, this.bindSource, this.bindMobile);
    data.reportTime = this.reportTime;
    data.curPB = this.curPB;
    data.pkgId = this.pkgId;
    data.disconnClassName = this.disconnClassName;
    data.IPAdress = this.IPAdress;
    data.reportGMTTime = this.reportGMTTime;
    data.uin = this.uin;
    data.listener = this.listener;
    return data;
  }

  /**
   * Returns the BSSID of the current Wi-Fi connection, or "" when there is no connection info or
   * the BSSID is empty.
   */
  public String getMacAdress(Context context)
  {
    String str = "";
    WifiInfo wifiInfo = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    if (wifiInfo != null)
      str = wifiInfo.getBSSID();
    if (TextUtils.isEmpty(str))
      str = "";
    return str;
  }

  /**
   * Tags 0 to 9 are required and tags 10 and 11 optional; absent optional tags leave bindSource
   * and bindMobile as they were.
   */
  public void readFrom(JceInputStream stream)
  {
    this.event = stream.read(this.event, 0, true);
    this.appid = stream.read(this.appid, 1, true);
    this.ssid = stream.readString(2, true);
    this.mac = stream.readString(3, true);
    this.startTime = stream.read(this.startTime, 4, true);
    this.sliceNo = stream.read(this.sliceNo, 5, true);
    this.usedTime = stream.read(this.usedTime, 6, true);
    this.usedFlow = stream.read(this.usedFlow, 7, true);
    this.feeType = stream.read(this.feeType, 8, true);
    this.openid = stream.readString(9, true);
    this.bindSource = stream.read(this.bindSource, 10, false);
    this.bindMobile = stream.readString(11, false);
  }

  /**
   * usedTime is stored in seconds from reportTime to time, both on elapsedRealtime; a time that is
   * not positive means now. For example, reportTime 10000 ms and a time of 70000 ms give 60. If
   * that difference is not positive, wall-clock time since reportGMTTime is used instead. If both
   * are not positive, usedTime is left unchanged.
   */
  public void setUsedTime(long time)
  {
    if (time <= 0L)
      time = SystemClock.elapsedRealtime();
    long elapsed = time - this.reportTime;
    if (elapsed > 0L)
      this.usedTime = (elapsed / 1000L);
    else
    {
      // fall back to wall-clock time since the last report
      long gmtElapsed = System.currentTimeMillis() - this.reportGMTTime;
      if (gmtElapsed > 0L)
        this.usedTime = (gmtElapsed / 1000L);
    }

    // Caps usedTime at twice the configured background limit, compared in the same units as
    // usedTime. With a limit of 300, a derived 900 is cut to 600.
    if (this.usedTime > WifiConfig.backgroundLimitTime * 2)
    {
      Logger.info(tag, "The usedTime more than the background limit. usedTime=" + this.usedTime + ", limitTime=" + WifiConfig.backgroundLimitTime * 2);
      this.usedTime = (WifiConfig.backgroundLimitTime * 2);
    }
  }

  @Override
  public String toString()
  {
    return "[uin=" + this.uin + ": " + "{ event = " + this.event + ", appid=" + this.appid + " ,openid=" + this.openid + ", ssid=" + this.ssid + ", mac=" + this.mac + ", startTime=" + this.startTime + ", reportTime= " + this.reportTime + ", reportGMTTime= " + this.reportGMTTime + ", sliceNo=" + this.sliceNo + ", usedTime=" + this.usedTime + ", usedFlow=" + this.usedFlow + ", feeType= " + this.feeType + ", bindSource= " + this.bindSource + ", bindMobile= " + this.bindMobile + "}" + "]";
  }

  /**
   * The file name is built from this.uin, so uin must be set first; a null uin becomes the text
   * "null" in the name. Nothing is written when conversion returns null.
   */
  public synchronized void writeCurDataFile(Context context)
  {
    Logger.debug(tag, "storeToCurDataFile,cur event=" + this.event + " usedTime=" + this.usedTime);
    File file = CommUtil.getCacheFile(context, "data_WiFiUsedData_" + this.uin);
    if (file != null)
    {
      JSONObject json = getWiFiUsedDataJsonObject(this);
      if (json != null)
        CommUtil.writeEncryptedCache(json.toString(), file);
    }
  }

  /**
   * Tags must match readFrom. bindMobile, tag 11, is written only when non-null, which readFrom
   * accepts because it reads that tag as optional.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.event, 0);
    stream.write(this.appid, 1);
    stream.write(this.ssid, 2);
    stream.write(this.mac, 3);
    stream.write(this.startTime, 4);
    stream.write(this.sliceNo, 5);
    stream.write(this.usedTime, 6);
    stream.write(this.usedFlow, 7);
    stream.write(this.feeType, 8);
    stream.write(this.openid, 9);
    stream.write(this.bindSource, 10);
    if (this.bindMobile != null)
      stream.write(this.bindMobile, 11);
  }
}
