/*
 * Records one WiFi connection record: location, network identifiers, signal strength, timing,
 * success and failure counts, credentials, error codes, versions and flags. It converts to and
 * from JCE with tags 0 to 18, where only the location at tag 0 is required on read, and to and
 * from a JSONObject through two static helpers. The JSON keys written by getWiFiStatusJsonObject
 * are the ones parseJsonToWiFiStatus reads, including the lowercase "qversion" and "sdkversion",
 * so both methods must change together. Two static sample objects guide JCE decoding of the
 * location and the error-code list.
 */
package IxriVia;

import LBS.LBSInfo;

import android.text.TextUtils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.wifisdk.util.JsonUtil;
import com.tencent.wifisdk.util.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户WiFi信息
 *
 */
public final class WiFiStatus extends JceStruct {

    /**
     * LBS信息
     */
    public LBSInfo lbsInfo = null;

    /**
     * 记录类型
     */
    public byte type = 1;

    /**
     * ssid
     */
    public String sSsid = "";

    /**
     * 包id
     */
    public String pkgid = "";

    /**
     * mac地址
     */
    public String sMac = "";

    /**
     * 信号强度
     */
    public short shRssi = 0;

    /**
     * 连接时间
     */
    public long lConnectTime = 0L;

    /**
     * 耗时
     */
    public short sCostTime = 0;

    /**
     * 失败次数
     */
    public short sFailCount = 0;

    /**
     * 成功次数
     */
    public short sSuccCount = 0;

    /**
     * 用户名 可为空
     */
    public String user = "";

    /**
     * 用户密码 可为空
     */
    public String password = "";

    /**
     * 错误码列表
     */
    public ArrayList vErrCode = null;

    public String Qversion = "";

    /**
     * 当前WiFi SDK版本
     */
    public String SDKversion = "";

    /**
     * 自动连接标识
     */
    public int autoConnectFlag = 0;

    /**
     * Package-private unlike the other fields, yet still carried in JSON and at JCE tag 16.
     */
    int share_type = 0;

    /**
     * 更新时间
     */
    public long update_time = 0L;

    public WiFiStatus() {
    }


    /**
     * Returns null for a null status or when any put fails; otherwise every field, the password
     * included, is in the result.
     */
    public static JSONObject getWiFiStatusJsonObject (WiFiStatus status) {
        JSONObject json = null;
        if (status != null) {
            json = new JSONObject();
            try {
                json.put("lbsInfo", JsonUtil.lbsInfoToJson(status.lbsInfo));
                json.put("type", status.type);
                json.put("sSsid", status.sSsid);
                json.put("pkgid", status.pkgid);
                json.put("sMac", status.sMac);
                json.put("shRssi", status.shRssi);
                json.put("lConnectTime", status.lConnectTime);
                json.put("sCostTime", status.sCostTime);
                json.put("sFailCount", status.sFailCount);
                json.put("sSuccCount", status.sSuccCount);
                json.put("user", status.user);
                json.put("password", status.password);
                json.put("vErrCode", JsonUtil.errCodesToJson(status.vErrCode));
                json.put("qversion", status.Qversion);
                json.put("sdkversion", status.SDKversion);
                json.put("autoConnectFlag", status.autoConnectFlag);
                json.put("share_type", status.share_type);
                json.put("update_time", status.update_time);
                json.put("password_type", status.password_type);
                // the password is left out of the logged copy
                JSONObject logged = new JSONObject(json.toString());
                logged.remove("password");
                // The copy is parsed from the serialized text, so removing the password from it
                // leaves json itself intact.
                Logger.debug(tag, "getWiFiStatusJsonObject:json\n"+ logged.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.warn(tag, "getWiFiStatusJsonObject " + e.toString());
                json = null;
            }
        }
        return json;
    }

    /**
     * Fields whose key is absent or empty keep their defaults, e.g. password_type stays -1; a
     * missing "lbsInfo" object or any number that fails to parse makes the whole method return
     * null.
     */
    public static WiFiStatus parseJsonToWiFiStatus (JSONObject json) {
        WiFiStatus wifiStatus = null;
        if (json != null) {
            try {
                wifiStatus = new WiFiStatus();
                // getJSONObject throws when the key is missing, so lbsInfo is effectively required
                // in JSON just as it is at JCE tag 0.
                wifiStatus.lbsInfo = JsonUtil.lbsInfoFromJson(json.getJSONObject("lbsInfo"));
                // optString turns stored numbers into text, e.g. shRssi -65 becomes "-65" and
                // Short.valueOf gives -65 back; a value beyond the short range throws and ends in
                // null.
                if (!TextUtils.isEmpty(json.optString("type"))) {
                    wifiStatus.type = Byte.valueOf(json.optString("type"));
                }
				if (!TextUtils.isEmpty(json.optString("sSsid"))) {
					wifiStatus.sSsid = json.optString("sSsid");
				}
				if (!TextUtils.isEmpty(json.optString("pkgid"))) {
					wifiStatus.pkgid = json.optString("pkgid");
				}
				if (!TextUtils.isEmpty(json.optString("sMac"))) {
					wifiStatus.sMac = json.optString("sMac");
				}
                if (!TextUtils.isEmpty(json.optString("shRssi"))) {
                    wifiStatus.shRssi = Short.valueOf(json.optString("shRssi"));
                }
                if (!TextUtils.isEmpty(json.optString("lConnectTime"))) {
                    wifiStatus.lConnectTime = Long.valueOf(json.optString("lConnectTime"));
                }
                if (!TextUtils.isEmpty(json.optString("sCostTime"))) {
                    wifiStatus.sCostTime = Short.valueOf(json.optString("sCostTime"));
                }
                if (!TextUtils.isEmpty(json.optString("sCostTime"))) {
                    wifiStatus.sCostTime = Short.valueOf(json.optString("sCostTime"));
                }
                if (!TextUtils.isEmpty(json.optString("sFailCount"))) {
                    wifiStatus.sFailCount = Short.valueOf(json.optString("sFailCount"));
                }
                if (!TextUtils.isEmpty(json.optString("sSuccCount"))) {
                    wifiStatus.sSuccCount = Short.valueOf(json.optString("sSuccCount"));
                }
				if (!TextUtils.isEmpty(json.optString("user"))) {
					wifiStatus.user = json.optString("user");
				}
                if (!TextUtils.isEmpty(json.optString("password"))) {
                    wifiStatus.password = json.optString("password");
                }
                // vErrCode is set only when the key holds an array; otherwise it stays null.
                if (json.optJSONArray("vErrCode") != null) {
                    wifiStatus.vErrCode = JsonUtil.errCodesFromJson(json.optJSONArray("vErrCode"));
                }
				if (!TextUtils.isEmpty(json.optString("qversion"))) {
					wifiStatus.Qversion = json.optString("qversion");
				}
				if (!TextUtils.isEmpty(json.optString("sdkversion"))) {
					wifiStatus.SDKversion = json.optString("sdkversion");
				}
                if (!TextUtils.isEmpty(json.optString("autoConnectFlag"))) {
                    wifiStatus.autoConnectFlag = Integer.parseInt(json.optString("autoConnectFlag"));
                }
                if (!TextUtils.isEmpty(json.optString("share_type"))) {
                    wifiStatus.share_type = Integer.parseInt(json.optString("share_type"));
                }
                if (!TextUtils.isEmpty(json.optString("update_time"))) {
                    wifiStatus.update_time = Long.valueOf(json.optString("update_time"));
                }
                if (!TextUtils.isEmpty(json.optString("password_type"))) {
                    wifiStatus.password_type = Integer.parseInt(json.optString("password_type"));
                }
                // toString leaves out user and password, so this log line carries no credentials.
                Logger.debug(tag, "parseJsonToWiFiStatus:wifiStatus\n"+ wifiStatus.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn(tag, "parseJsonToWiFiStatus " + e.toString());
                wifiStatus = null;
            }
        }
        return wifiStatus;
    }



    /**
     * Assigns every field directly, so lbsInfo and vErrCode are stored by reference.
     */
    public WiFiStatus(LBSInfo lbsInfo, byte type, String sSsid, String pkgid, String sMac, short shRssi,
                      long lConnectTime, short sCostTime, short sFailCount, short sSuccCount, String user,
                      String password, ArrayList vErrCode, String Qversion, String SDKversion,
                      int autoConnectFlag_, int share_type_, long update_time_,int password_type_) {
        this.lbsInfo = lbsInfo;
        this.type = type;
        this.sSsid = sSsid;
        this.pkgid = pkgid;
        this.sMac = sMac;
        this.shRssi = shRssi;
        this.lConnectTime = lConnectTime;
        this.sCostTime = sCostTime;
        this.sFailCount = sFailCount;
        this.sSuccCount = sSuccCount;
        this.user = user;
        this.password = password;
        this.vErrCode = vErrCode;
        this.Qversion = Qversion;
        this.SDKversion = SDKversion;
        this.autoConnectFlag = autoConnectFlag_;
        this.share_type = share_type_;
        this.update_time = update_time_;
        this.password_type = password_type_;
    }



    public void readFrom(JceInputStream _is) {
        // The sample LBSInfo tells the reader which struct to decode at tag 0, the only required
        // tag; it is created once and shared through the static field.
        if (cache_lbsInfo == null) {
            cache_lbsInfo = new LBSInfo();
        }
        this.lbsInfo = (LBSInfo) _is.read(cache_lbsInfo, 0, true);
        // Optional tags pass the current value as the default, so fields absent from a shorter
        // stream keep their initial values.
        this.type = _is.read(this.type, 1, false);
        this.sSsid = _is.readString(2, false);
        this.pkgid = _is.readString(3, false);
        this.sMac = _is.readString(4, false);
        this.shRssi = _is.read(this.shRssi, 5, false);
        this.lConnectTime = _is.read(this.lConnectTime, 6, false);
        this.sCostTime = _is.read(this.sCostTime, 7, false);
        this.sFailCount = _is.read(this.sFailCount, 8, false);
        this.sSuccCount = _is.read(this.sSuccCount, 9, false);
        this.user = _is.readString(10, false);
        this.password = _is.readString(11, false);

        if (cache_vErrCode == null) {
            // A one-element list holding an Integer marks the error codes as integers for the
            // reader.
            cache_vErrCode = new ArrayList();
            cache_vErrCode.add(0);
        }
        this.vErrCode = (ArrayList) _is.read(cache_vErrCode, 12, false);
        this.Qversion = _is.readString(13, false);
        this.SDKversion = _is.readString(14, false);
        this.autoConnectFlag = _is.read(this.autoConnectFlag, 15, false);
        this.share_type = _is.read(this.share_type, 16, false);
        this.update_time = _is.read(this.update_time, 17, false);
        // Read last; a stream without tag 18 leaves password_type at -1.
        this.password_type = _is.read(this.password_type, 18, false);
    }

    static LBSInfo cache_lbsInfo;

    static ArrayList cache_vErrCode;

    /**
     * Log tag used by both JSON helpers.
     */
    private final static String tag = "WiFiStatus";

    /**
     * 密码类型
     */
	public int password_type = -1;
	
    /**
     * Omits lbsInfo, user, password and share_type.
     */
    public String toString() {
        return "WiFiStatus [type=" + type + ", sSsid=" + sSsid + ", pkgid=" + pkgid + ", sMac=" + sMac + ", shRssi="
                + shRssi + ", lConnectTime=" + lConnectTime + ", sCostTime=" + sCostTime + ", sFailCount=" + sFailCount
                + ", sSuccCount=" + sSuccCount + ", vErrCode=" + vErrCode + ", Qversion=" + Qversion + ", SDKversion="
                + SDKversion+",autoConnectFlag="+autoConnectFlag+",password_type="+password_type+",update_time="+update_time+ "]";
    }

    public void writeTo(JceOutputStream _os) {
        // Tag 0 is written unconditionally since the reader requires it; null strings and lists
        // below are skipped and read back as absent tags.
        _os.write(this.lbsInfo, 0);
        _os.write(this.type, 1);
        if (this.sSsid != null) {
            _os.write(this.sSsid, 2);
        }
        if (this.pkgid != null) {
            _os.write(this.pkgid, 3);
        }
        if (this.sMac != null) {
            _os.write(this.sMac, 4);
        }
        _os.write(this.shRssi, 5);
        _os.write(this.lConnectTime, 6);
        _os.write(this.sCostTime, 7);
        _os.write(this.sFailCount, 8);
        _os.write(this.sSuccCount, 9);
        if (this.user != null) {
            _os.write(this.user, 10);
        }
        if (this.password != null) {
            _os.write(this.password, 11);
        }
        if (this.vErrCode != null) {
            _os.write(this.vErrCode, 12);
        }
        if (this.Qversion != null) {
            _os.write(this.Qversion, 13);
        }
        if (this.SDKversion != null) {
            _os.write(this.SDKversion, 14);
        }
        // Primitive fields from tag 15 on are always written, so password_type goes out as -1 when
        // unset.
        _os.write(this.autoConnectFlag, 15);
        _os.write(this.share_type, 16);
        _os.write(this.update_time, 17);
        _os.write(this.password_type, 18);

    }

}
