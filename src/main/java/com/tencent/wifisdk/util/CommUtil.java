/*
 * Shared helpers for the WiFi SDK: pixel sizing, relative date and time text, duration text, list
 * and JSON conversions, network checks, and plain or encrypted cache files in the app-private
 * ixrivia_dir folder. formatTime and formatTimeInto use getDateTitleResId to choose between a
 * relative label (today, yesterday or a weekday) and a pattern-formatted date. Encrypted reads and
 * writes take their key from the current account's uin through buildCipherKey, so the key changes
 * with the account. joinList and splitToList, and mapToJson and jsonToMap, produce and read the
 * same formats.
 */
package com.tencent.wifisdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.MD5;
import com.tencent.wifisdk.R;
import com.tencent.wifisdk.connect.ConnectDispatcher;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommUtil {

	/**
	 * Every formatTime call shares this buffer; it is cleared before each use, and toString
	 * returns a new String, so earlier results are not overwritten.
	 */
	private static StringBuffer cacheBuffer = new StringBuffer();

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel; e.g. 3dp at density 1.5 is 4.5 +
	 * 0.5, giving 5.
	 */
	public final static int dp2px(final float dipValue,
			final Resources resources) {
		final float scale = resources.getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Returns a string resource for today, yesterday or a weekday when dateTaken lies within the
	 * last week, and -1 otherwise: for future dates, older dates, or years more than one apart.
	 */
	public static int getDateTitleResId(long dateTaken, Calendar cale) {
		int dateTitle = -1;

		Time dateTime = new Time();
		dateTime.set(dateTaken);

		final long curTime = System.currentTimeMillis();

		Time curTimeTime = new Time();
		curTimeTime.set(curTime);

		// yearDay starts at 0, so early in January yesterday and lastweek can be negative; no
		// same-year date can match them, and the year-boundary branch handles those days instead.
		final int yesterday = curTimeTime.yearDay - 1;
		final int lastweek = curTimeTime.yearDay - 7;

		// The do/while(false) lets each case break out to the single return.
		do {
			if (dateTime.year == curTimeTime.year) {
				// 当前年
				if (curTimeTime.yearDay < dateTime.yearDay) {
					// A date later in this year than today is in the future and keeps -1.
					break;
				} else {
					// Same day gives today, one day back gives yesterday, and two to six days back
					// give the weekday; e.g. on yearDay 100, lastweek is 93, so yearDay 95 shows
					// its weekday while yearDay 93 keeps -1.
					if (curTimeTime.yearDay == dateTime.yearDay) {
						// 日期等于今天
						dateTitle = R.string.ixrivia_data_today;
						break;
					} else if (dateTime.yearDay == yesterday) {
						// 日期是昨天
						dateTitle = R.string.ixrivia_data_yestday;
						break;
					} else if (dateTime.yearDay < yesterday
							&& dateTime.yearDay > lastweek) {
						// 距离当前日期7天之内 用星期标识，超过7天则用日期标识
						switch (dateTime.weekDay) {
							case Time.SUNDAY :
								dateTitle = R.string.ixrivia_data_sunday;
								break;
							case Time.MONDAY :
								dateTitle = R.string.ixrivia_data_monday;
								break;
							case Time.TUESDAY :
								dateTitle = R.string.ixrivia_data_thuesday;
								break;
							case Time.WEDNESDAY :
								dateTitle = R.string.ixrivia_data_wensday;
								break;
							case Time.THURSDAY :
								dateTitle = R.string.ixrivia_data_thursday;
								break;
							case Time.FRIDAY :
								dateTitle = R.string.ixrivia_data_friday;
								break;
							case Time.SATURDAY :
								dateTitle = R.string.ixrivia_data_saturday;
								break;
							default :
								break;
						}
					}
				}
			} else if (dateTime.year + 1 == curTimeTime.year) {
				// 跨年
				// Calendar days between the two dates, whatever their times of day.
				final long diff = Time.getJulianDay(curTime, curTimeTime.gmtoff)
						- Time.getJulianDay(dateTaken, dateTime.gmtoff);
				// diff counts calendar days from the date to now; e.g. Dec 29 seen on Jan 2 gives
				// 4 and shows the weekday, while 0 or more than 7 keeps -1.
				if (diff <= 0 || diff > 7) {
					break;
				}

				// A diff of 1 across the year boundary means Dec 31 of last year.
				if (diff == 1) {
					// date是跨年的昨天
					dateTitle = R.string.ixrivia_data_yestday;
				} else {
					switch (dateTime.weekDay) {
						case Time.SUNDAY :
							dateTitle = R.string.ixrivia_data_sunday;
							break;
						case Time.MONDAY :
							dateTitle = R.string.ixrivia_data_monday;
							break;
						case Time.TUESDAY :
							dateTitle = R.string.ixrivia_data_thuesday;
							break;
						case Time.WEDNESDAY :
							dateTitle = R.string.ixrivia_data_wensday;
							break;
						case Time.THURSDAY :
							dateTitle = R.string.ixrivia_data_thursday;
							break;
						case Time.FRIDAY :
							dateTitle = R.string.ixrivia_data_friday;
							break;
						case Time.SATURDAY :
							dateTitle = R.string.ixrivia_data_saturday;
							break;
						default :
							break;
					}
				}
			}
		} while (false);

		return dateTitle;
	}

	/**
	 * Rounds to the nearest minute with halves going up; e.g. 89s is 1 min 29s and gives 1, and
	 * 90s is 1 min 30s and gives 2.
	 */
	public static long roundMinutes(long seconds) {
		long minutes = seconds / 60;
		seconds = seconds - (minutes * 60);
		if (seconds >= 30) {
			return minutes + 1;
		}
		return minutes;
	}

	/**
	 * Returns null for a null context or an empty name; otherwise a File in ixrivia_dir, which
	 * this method does not create on disk.
	 */
	public static File getCacheFile(Context context, String fileName) {
		File cacheFile = null;
		do {
			if (context == null || TextUtils.isEmpty(fileName)) {
				break;
			}
			File parentFold = context.getDir("ixrivia_dir", Context.MODE_PRIVATE);
			if (!parentFold.exists()) {
				parentFold.mkdir();
			}
			cacheFile = new File(parentFold, fileName);
		} while (false);
		return cacheFile;
	}

	/**
	 * 格式化时长字符串
	 * 
	 * @param duration
	 *            单位：秒
	 */
	public static String formatDuration(long duration) {
		// Negative durations print as zero; hours have no cap, so 100000s gives 27:46:40.
		if (duration < 0) {
			return "00:00:00";
		}
		StringBuilder sb = new StringBuilder();
		long hour = duration / 3600;
		long minutes = 0;
		long seconds = 0;
		long temp = duration % 3600;
		// When temp is 0 the minutes and seconds stay 0, e.g. 7200 gives 02:00:00.
		if (temp > 0) {
			minutes = temp / 60;
			seconds = temp % 60;
		}

		if (hour < 10) {
			sb.append(Integer.toString(0));
		}
		sb.append(Long.toString(hour)).append(":");
		if (minutes < 10) {
			sb.append(Integer.toString(0));
		}
		sb.append(Long.toString(minutes)).append(":");
		if (seconds < 10) {
			sb.append(Integer.toString(0));
		}
		sb.append(Long.toString(seconds));
		return sb.toString();
	}

	/**
	 * 格式化时间包括日期，相对于当天的日期
	 * @param pattern
	 *            如果需要以某种格式显示，否则以默认格式显示
	 */
	public static String formatTime(Context context, long time,
			boolean dateOnly, String pattern) {
		// Writes into the shared cacheBuffer and relies on formatTimeInto clearing it first.
		return formatTimeInto(context, cacheBuffer, time,
				dateOnly, pattern);
	}

	public static String formatTimeInto(Context context, StringBuffer buf,
			long time, boolean dateOnly, String pattern) {
		// A null buffer yields null instead of a string.
		if (buf == null) {
			return null;
		}
		buf.setLength(0);

		Calendar cale = Calendar.getInstance();
		cale.setTimeInMillis(time);
		final int dateTitle = CommUtil.getDateTitleResId(time, cale);
		// today is true whenever getDateTitleResId chose any label (today, yesterday or a
		// weekday); -1 goes to the pattern branch.
		final boolean today = (dateTitle != -1);
		if (today) {
			// The today label itself is never printed; today shows only the time.
			if (dateTitle != R.string.ixrivia_data_today) {
				buf.append(context.getString(dateTitle));
			}
		}
		final int hour = cale.get(Calendar.HOUR_OF_DAY);
		final int min = cale.get(Calendar.MINUTE);
		if (today) {
			boolean is24H = DateFormat.is24HourFormat(BaseApplication
					.getContext());

			// E.g. 13:05 gives the pm label and then 1:05 in 12-hour mode, and 13:05 in 24-hour
			// mode.
			if (dateTitle == R.string.ixrivia_data_today) {
				if (!is24H) {
					if (hour >= 0 && hour < 12) {
						buf.append(context
								.getString(R.string.ixrivia_data_am));
					} else {
						buf.append(context
								.getString(R.string.ixrivia_data_pm));
					}
					int display = 0;
					// In 12-hour display 0 and 12 show as 12, and 13 to 23 become 1 to 11.
					if (hour % 12 == 0) {
						display = 12;
					} else {
						display = hour % 12;
					}
					buf.append(display);
					buf.append(':');
					if (min < 10) {
						buf.append('0');
					}
					buf.append(min);
				} else {
					buf.append(hour);
					buf.append(':');
					if (min < 10) {
						buf.append('0');
					}
					buf.append(min);
				}
			} else {
				// Yesterday and weekday labels get the time added unless dateOnly is set, with an
				// unpadded hour, e.g. the label then " 9:07".
				if (!dateOnly) {
					buf.append(' ');
					buf.append(hour);
					buf.append(':');
					if (min < 10) {
						buf.append('0');
					}
					buf.append(min);
				}
			}
		} else {
			// 配置的时间格式
			String modelFormat = "yyyy-MM-dd";
			// An empty pattern falls back to yyyy-MM-dd; an invalid pattern makes SimpleDateFormat
			// throw, which also falls back.
			if (TextUtils.isEmpty(pattern)) {
				pattern = modelFormat;
			}
			SimpleDateFormat dateFormat;
			try {
				dateFormat = new SimpleDateFormat(pattern);
			} catch (Exception e) {
				dateFormat = new SimpleDateFormat(modelFormat);
			}
			String defFormat = dateFormat.format(cale.getTime());
			buf.append(defFormat);
			if (!dateOnly) {
				buf.append(' ');
				buf.append(hour);
				buf.append(':');
				if (min < 10) {
					buf.append('0');
				}
				buf.append(min);
			}
		}

		return buf.toString();
	}

	/**
	 * Joins lines with no separator, so line breaks are lost. Returns null for a null or missing
	 * file or a read error, and an empty string for an empty file.
	 */
	public static String readFromCache(File file) {
		String dataStr = null;
		do {
			if (file == null || !file.exists()) {
				break;
			}
			BufferedReader bufReader = null;
			try {
				StringBuilder builder = new StringBuilder();
				bufReader = new BufferedReader(new FileReader(file));
				String line = null;
				while ((line = bufReader.readLine()) != null) {
					builder.append(line);
				}
				bufReader.close();
				dataStr = builder.toString();
			} catch (FileNotFoundException fileEx) {
				Logger.error("CommUtil", "readFromCache: " + fileEx.toString());
			} catch (IOException ioEx) {
				Logger.error("CommUtil", "readFromCache: " + ioEx.toString());
			} finally {
				IoCloseUtil.close(bufReader);
			}
		} while (false);
		return dataStr;
	}

	/**
	 * 将集合中的元素才用逗号连接起来
	 */
	public static String joinList(List list) {
		// Empty items are skipped and each kept item is followed by a comma, so [a, "", b] gives
		// "a,b,"; a list holding only empty items gives "". A non-String item makes the cast
		// throw.
		if (list == null || list.size() == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (Object item : list) {
			String value = (String) item;
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			sb.append(value).append(",");
		}
		return sb.toString();
	}

	/**
	 * Map转化成json
	 */
	public static String mapToJson(final Map map) throws JSONException {
		// Builds an array of {key, value} objects in the map's iteration order, the shape
		// jsonToMap reads; a null or empty map gives null. Keys and values must be Strings.
		String result = null;
		do {
			if (map == null || map.size() <= 0) {
				break;
			}
			JSONArray array = new JSONArray();
			Set keys = map.keySet();
			Iterator it = keys.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = (String) map.get(key);
				JSONObject object = new JSONObject();
				object.put("key", key);
				object.put("value", value);
				array.put(object);
			}
			result = array.toString();
		} while (false);
		return result;
	}

	/**
	 * 将逗号连接的字符串转换成元素列表
	 */
	public static ArrayList splitToList(String bssids) {
		// StringTokenizer skips empty tokens, so "a,,b," gives [a, b], which undoes joinList's
		// trailing comma; empty input gives null.
		if (TextUtils.isEmpty(bssids)) {
			return null;
		}
		ArrayList list = new ArrayList();
		StringTokenizer tokenizer = new StringTokenizer(bssids, ",");
		while (tokenizer.hasMoreElements()) {
			String id = tokenizer.nextToken();
			list.add(id);
		}
		return list;
	}

	/**
	 * Entries with a missing or empty key are dropped, and a missing value becomes "". A
	 * non-object element makes the cast throw, and malformed JSON throws JSONException to the
	 * caller; empty input gives null.
	 */
	public static Map jsonToMap(String cache) throws JSONException {
		if (!TextUtils.isEmpty(cache)) {
			Map map = new HashMap();
			JSONArray array = new JSONArray(cache);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject object = (JSONObject) array.get(i);
				if (object != null) {
					String key = "";
					String value = "";
					if (object.has("key")) {
						key = object.getString("key");
					}
					if (object.has("value")) {
						value = object.getString("value");
					}
					if (!TextUtils.isEmpty(key)) {
						map.put(key, value);
					}
				}
			}
			return map;
		}
		return null;
	}

	/**
	 * 检测当前网络是否需要登录,1.先试着连接任意网站
	 * 2.如果无网络,（超时或网络地址不跳转）,则不需要登录
	 */
	public static boolean isNetworkNeedLogin() {
		boolean needLogin = false;
		String url = "http://www.baidu.com";
		HttpURLConnection urlConn = null;
		try {
			URL connUrl = new URL(url);
			urlConn = (HttpURLConnection) connUrl.openConnection();
			urlConn.setRequestMethod("GET");
			// Blocks the calling thread for up to 10s to connect and 10s per read.
			urlConn.setConnectTimeout(10 * 1000);
			urlConn.setReadTimeout(10 * 1000);

			int responseCode = urlConn.getResponseCode();
			// HttpURLConnection follows same-protocol redirects by default, so getURL() gives the
			// final address; a 200 from another host counts as a redirect. Timeouts, errors and
			// any other code leave needLogin false.
			if (responseCode == 200 && !connUrl.getHost().equals(urlConn.getURL().getHost())) {
				// 存在重定向(并且网络连接是成功的),认为需要登录
				Logger.info("CommUtil",
						"Caution:current network needs login.");
				needLogin = true;
			}
		} catch (Exception e) {
			Logger.error("CommUtil", "isNetworkNeedLogin: " + e.toString());
		} finally {
			if (urlConn != null)
				urlConn.disconnect();
		}
		return needLogin;
	}

	/**
	 * A threshold of zero or less becomes 1500; e.g. local 10000, server 11600, threshold 0 gives
	 * a difference of 1600, which exceeds 1500 and returns true. A difference equal to the
	 * threshold returns false.
	 */
	public static boolean isTimeDiffExceeded(long localTimeMillis,
			long serverTime, long diffCriticalPoint) {
		long criticalPoint = diffCriticalPoint;
		if (criticalPoint <= 0)
			criticalPoint = 1500L;
		long timeDiff = Math.abs(serverTime - localTimeMillis);
		return timeDiff > criticalPoint;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// True only when an active network exists and is connected; a missing ConnectivityManager
		// or an exception gives false.
		try {
			NetworkInfo netInfo = manager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			Logger.error("CommUtil", "isNetSupport: " + e.toString());
		}
		return false;
	}

	/**
	 * 写入缓存数据
	 */
	public static boolean writeToCache(String dataStr, File file) {
		boolean success = false;
		do {
			// Empty data is not written and returns false, leaving any existing file unchanged;
			// otherwise FileWriter replaces the whole content using the default charset.
			if (file == null || TextUtils.isEmpty(dataStr)) {
				break;
			}

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			}
			FileWriter fileWriter = null;
			try {
				fileWriter = new FileWriter(file);
				fileWriter.write(dataStr);
				success = true;
			} catch (IOException ioEx) {
				Logger.error("CommUtil", "writeToCache: " + ioEx.toString());
			} finally {
				IoCloseUtil.close(fileWriter);
			}
		} while (false);
		return success;
	}
	

	/**
	 * 创建一个key
	 */
	private static byte[] buildCipherKey(String uin) {
		// The key is the bytes of the MD5 string of "qq" + MD5(uin) + "wifi" + Constants.SECRET;
		// an empty uin or any exception gives null, and then callers neither read nor write.
		byte[] privateKey = null;
		if (TextUtils.isEmpty(uin)) {
			return privateKey;
		}
		try {
			String md5QQUin = MD5.toMD5(uin);
			String qqSecret = Constants.SECRET;
			String suffixSeed = "qq" + md5QQUin + "wifi" + qqSecret;

			String md5SuffixSeed = MD5.toMD5(suffixSeed);
			privateKey = md5SuffixSeed.getBytes();
		} catch (Exception e) {
		}
		return privateKey;
	}

	public static String readEncryptedCache(File file) {
		do {
			if (file == null || !file.exists()) {
				break;
			}
			FileInputStream inStream = null;
			try {
				// Reads the whole file into memory in 1024-byte chunks before decrypting.
				inStream = new FileInputStream(file);
				// 分步读取数据
				byte[] buff = new byte[1024]; // buff用于存放循环读取的临时数据
				ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
				while (true) {
					int rc = inStream.read(buff);
					if (rc == -1) {
						break;
					}
					bytesOut.write(buff, 0, rc);
				}
				bytesOut.flush();
				byte[] cipherData = bytesOut.toByteArray();
				Crypto cryptor = new Crypto();
				byte[] privateKey = buildCipherKey(ConnectDispatcher.getInstance().getUin());
				// With no uin there is no key, so the result is null without decrypting.
				if (privateKey == null) {
					break;
				}
				byte[] plainBytes = cryptor.decrypt(cipherData, privateKey);
				String plainData = null;
				// A null or empty decryption result gives null, as do a missing file and any
				// exception; finally still closes the stream after the return.
				if (plainBytes != null && plainBytes.length > 0) {
					plainData = new String(plainBytes);
				}
				return plainData;
			} catch (Exception e) {
				Logger.error("CommUtil", "readEncryptedDataFromCache: " + e.toString());
			} finally {
				IoCloseUtil.close(inStream);
			}
		} while (false);
		return null;
	}
	
	/**
	 * read show10 Minuts dialog or not config
	 */
	public static boolean shouldShow10MinDialog() {
		// True when the file is missing, empty or unparsable. The flag key includes the uin, so
		// each account has its own setting. A file without this account's key gives true too.
		boolean should = true;
		try {
			File cacheFile = CommUtil.getCacheFile(
					BaseApplication.getContext(),
					"show_10_minuts_dialog");
			// Reads the plain cache file, not the encrypted one.
			String data = CommUtil.readFromCache(cacheFile);
			if (!TextUtils.isEmpty(data)) {
				JSONObject jsonObj = new JSONObject(data);
				should = jsonObj.optBoolean("show_10_minuts_dialog"
						+ ConnectDispatcher.getInstance().getUin(), should);
			}
		} catch (Exception ex) {
			Logger.error("CommUtil", "readShow10MinutsDialog: " + ex.toString());
		}
		return should;
	}
	
	/**
	 * Uses the same uin-based key as readEncryptedCache, so data reads back only under the same
	 * account. If the key cannot be built, the file may already have been created empty while
	 * false is returned.
	 */
	public static boolean writeEncryptedCache(String dataStr, File file) {
		boolean success = false;
		do {
			if (file == null || TextUtils.isEmpty(dataStr)) {
				break;
			}

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					break;
				}
			}
			FileOutputStream out = null;
			try {
				Crypto cryptor = new Crypto();
				byte[] privateKey = buildCipherKey(ConnectDispatcher.getInstance().getUin());
				if (privateKey == null) {
					break;
				}
				// getBytes here and new String in readEncryptedCache both use the default charset,
				// which keeps the two symmetric.
				byte[] cipherData = cryptor.encrypt(dataStr.getBytes(),
						privateKey);
				out = new FileOutputStream(file);
				out.write(cipherData);
				success = true;
			} catch (Exception ex) {
				Logger.error("CommUtil", "writeEncryptedDataToCache: " + ex.toString());
			} finally {
				IoCloseUtil.close(out);
			}
		} while (false);
		return success;
	}
}
