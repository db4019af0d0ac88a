/*
 * Holds three short-valued time extensions for a network, carried over JCE with tags 0 to 2 and
 * also kept per SSID in an encrypted cache file as a JSON array. storeToFile rewrites that file
 * from a map of SSID to instance, and getFeeConnControlBySSID scans it for the first entry whose
 * "ssid" matches. Both sides use the same cache name "data_FeeConnControl" and the same JSON keys,
 * so changing a key on one side alone breaks lookups.
 */
package IxriVia;

import android.content.Context;
import android.text.TextUtils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.wifisdk.util.CommUtil;
import com.tencent.wifisdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计费管控
 *
 */
public final class FeeConnControl extends JceStruct {

    /**
     * 延长计费的有效期
     */
    public short extendFeeTime = 0;

    /**
     * 延长免费网连接有效时间
     */
    public short extendConnTime = 0;

    /**
     * 延长的免费网连的有效时间
     */
    public short extendTime = 0;

    public FeeConnControl() {
    }

    public FeeConnControl(short extendFeeTime, short extendConnTime, short extendTime) {
        this.extendFeeTime = extendFeeTime;
        this.extendConnTime = extendConnTime;
        this.extendTime = extendTime;
    }

    /**
     * 根据ssid从配置文件中获取计费管控配置信息.
     * ctx 或 ssid 为空、配置文件为空、配置文件中没有这个ssid或解析出错时返回 null.
     */
    public static FeeConnControl getFeeConnControlBySSID(Context ctx, String ssid) {
		// Returns null on null ctx, empty ssid, no file, empty content, no matching entry, or any
		// parse error.
		FeeConnControl control = null;
		if (ctx != null && !TextUtils.isEmpty(ssid)) {
            File file = CommUtil.getCacheFile(ctx, "data_FeeConnControl");
			if (file != null) {
                String content = CommUtil.readEncryptedCache(file);
				if (TextUtils.isEmpty(content)) {
					return control;
				}
				try {
					// Each element is an object such as {"ssid":"X","extendFeeTime":30,...}; only
					// the first match is used, and later entries for the same SSID are ignored.
					JSONArray array = new JSONArray(content);
					JSONObject jsonObject = null;
					for (int i = 0; i < array.length(); i++) {
						jsonObject = array.getJSONObject(i);
						if (ssid.equals(jsonObject.optString("ssid"))) {
							control = new FeeConnControl();
							// getString throws when a key is absent, so an entry missing any of
							// the three keys falls to the catch below and yields null rather than
							// a partial result.
							if (jsonObject.getString("extendConnTime") != null) {
								// storeToFile writes the values as JSON numbers and getString
								// hands them back as text, e.g. 30 becomes "30" and parses to 30;
								// text outside -32768..32767 throws and also ends in null.
								control.extendConnTime = Short.parseShort(jsonObject
										.getString("extendConnTime"));
							}
							if (jsonObject.getString("extendFeeTime") != null) {
								control.extendFeeTime = Short.parseShort(jsonObject
										.getString("extendFeeTime"));
							}
							if (jsonObject.getString("extendTime") != null) {
								control.extendTime = Short.parseShort(jsonObject
										.getString("extendTime"));
							}
							return control;
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
                    Logger.error("FeeConnControl", "getFeeConnControlBySSID:JSONException e=" + e.getMessage());
				}

			}
		}

		return null;
	}
	
	/**
	 * 存储ssid到本地文件
	 * 
	 * @param ctx
	 * @param result
	 */
	public static void storeToFile(Context ctx,Map result) {
        Logger.debug("WiFiAccountStat", "storeToFile =" + result);
		// A null or empty map leaves any existing file untouched.
		if (ctx == null || result == null || result.size() <= 0 ) {
			return;
		}
        File file = CommUtil.getCacheFile(ctx, "data_FeeConnControl");
		if (file != null) {
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				// The file is replaced by this array alone, so callers must pass every SSID they
				// want kept, not just new ones.
				JSONArray array = new JSONArray();
				JSONObject jsonObject = null;
				FeeConnControl control = null;
				Iterator iter = result.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String ssid = (String) entry.getKey();
					control = (FeeConnControl) entry.getValue();
					// Null values are skipped; if all are null an empty array is still written,
					// clearing the file.
					if (control != null) {
						jsonObject = new JSONObject();
						jsonObject.put("ssid", ssid);
						jsonObject.put("extendFeeTime", control.extendFeeTime);
						jsonObject.put("extendConnTime", control.extendConnTime);
						jsonObject.put("extendTime", control.extendTime);
						array.put(jsonObject);
					}
				}
                CommUtil.writeEncryptedCache(array.toString(), file);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
                Logger.error("FeeConnControl", "storeToFile:JSONException e=" + e.getMessage());
			}

		}

	}
    
    public void readFrom(JceInputStream _is) {
        // Tags 0 to 2 must stay in step with writeTo; all three are optional, so an absent tag
        // keeps the field's current value.
        this.extendFeeTime = _is.read(this.extendFeeTime, 0, false);
        this.extendConnTime = _is.read(this.extendConnTime, 1, false);
        this.extendTime = _is.read(this.extendTime, 2, false);
    }

    public String toString() {
        return "FeeConnControl [extendFeeTime=" + extendFeeTime + ", extendConnTime=" + extendConnTime
                + ", extendTime=" + extendTime + "]";
    }

	public void writeTo(JceOutputStream _os) {
        _os.write(this.extendFeeTime, 0);
		_os.write(this.extendConnTime, 1);
		_os.write(this.extendTime, 2);
	}
}
