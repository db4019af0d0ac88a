/*
 * Holds a record of acquired and used time and flow, the remaining balances and four int time
 * fields, and stores it in two ways. readFrom and writeTo move the twelve fields through a tagged
 * binary stream, with tags 0 to 11 in the order of the long constructor. storeToFile and
 * readFromFile save and load the same fields as a JSON object in an encrypted cache file whose
 * name ends with a caller-given suffix, using the KEY_ constants for both directions. readFromFile
 * is a static synchronized method and storeToFile is an instance synchronized method, so the two
 * lock on different objects.
 */
package MQQ;

import android.content.Context;
import android.text.TextUtils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.wifisdk.util.CommUtil;
import com.tencent.wifisdk.util.Logger;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class WiFiAccountStat extends JceStruct
{
  /**
   * JSON key names shared by storeToFile and readFromFile; renaming one changes what existing
   * cache files yield, because readFromFile stops at the first key it cannot find.
   */
  private static final String KEY_ACQUIREDTOTALFLOW = "acquiredTotalFlow";
  private static final String KEY_ACQUIREDTOTALTIME = "acquiredTotalTime";
  private static final String KEY_FLOWBALANCE = "flowBalance";
  private static final String KEY_HASEXPIREDTIME = "hasExpiredtime";
  private static final String KEY_TEMPACQTIME = "tempAcqtime";
  private static final String KEY_TEMPCONTIME = "tempContime";
  private static final String KEY_TEMPEXPIRETIME = "tempExpiretime";
  private static final String KEY_TIMEBALANCE = "timeBalance";
  private static final String KEY_USEDFREEFLOW = "usedFreeFlow";
  private static final String KEY_USEDFREETIME = "usedFreeTime";
  private static final String KEY_USEDTOTALFLOW = "usedTotalFlow";
  private static final String KEY_USEDTOTALTIME = "usedTotalTime";
  private static final String TAG = WiFiAccountStat.class.getSimpleName();
  public long acquiredTotalFlow = 0L;
  public long acquiredTotalTime = 0L;
  public long flowBalance = 0L;
  /**
   * The four int fields start at -1 while the long fields start at 0; readFrom keeps these
   * starting values when their optional tags are absent.
   */
  public int hasExpiredtime = -1;
  public int tempAcqtime = -1;
  public int tempContime = -1;
  public int tempExpiretime = -1;
  public long timeBalance = 0L;
  public long usedFreeFlow = 0L;
  public long usedFreeTime = 0L;
  public long usedTotalFlow = 0L;
  public long usedTotalTime = 0L;

  public WiFiAccountStat()
  {
  }

  /**
   * Parameters follow the binary tag order (usedTotalTime is tag 0, hasExpiredtime is tag 11), not
   * the order used in the JSON methods.
   */
  public WiFiAccountStat(long usedTotalTime, long usedTotalFlow, long acquiredTotalTime, long acquiredTotalFlow, long timeBalance, long flowBalance, long usedFreeTime, long usedFreeFlow, int tempAcqtime, int tempContime, int tempExpiretime, int hasExpiredtime)
  {
    this.usedTotalTime = usedTotalTime;
    this.usedTotalFlow = usedTotalFlow;
    this.acquiredTotalTime = acquiredTotalTime;
    this.acquiredTotalFlow = acquiredTotalFlow;
    this.timeBalance = timeBalance;
    this.flowBalance = flowBalance;
    this.usedFreeTime = usedFreeTime;
    this.usedFreeFlow = usedFreeFlow;
    this.tempAcqtime = tempAcqtime;
    this.tempContime = tempContime;
    this.tempExpiretime = tempExpiretime;
    this.hasExpiredtime = hasExpiredtime;
  }

  /**
   * Returns null when no cache file is given or its decrypted text is empty. getLong and getInt
   * throw when a key is missing, so fields are filled in order until the first missing key. For
   * example, a file without tempAcqtime yields all eight long fields set while the four int fields
   * stay at -1.
   */
  public static synchronized WiFiAccountStat readFromFile(Context context, String suffix)
  {
    Logger.info(TAG, "readFromFile =" + suffix);
    // The name is the fixed prefix plus the suffix, so suffix "7" reads data_WiFiAccountStat_7,
    // the same name storeToFile writes.
    File file = CommUtil.getCacheFile(context, "data_WiFiAccountStat_" + suffix);
    if (file != null)
    {
      String str = CommUtil.readEncryptedCache(file);
      if (!TextUtils.isEmpty(str))
      {
        // on a parse error the partly filled object is returned
        WiFiAccountStat stat = null;
        try
        {
          JSONObject json = new JSONObject(str);
          stat = new WiFiAccountStat();
          stat.acquiredTotalTime = json.getLong(KEY_ACQUIREDTOTALTIME);
          stat.acquiredTotalFlow = json.getLong(KEY_ACQUIREDTOTALFLOW);
          stat.usedTotalTime = json.getLong(KEY_USEDTOTALTIME);
          stat.usedTotalFlow = json.getLong(KEY_USEDTOTALFLOW);
          stat.usedFreeTime = json.getLong(KEY_USEDFREETIME);
          stat.usedFreeFlow = json.getLong(KEY_USEDFREEFLOW);
          stat.timeBalance = json.getLong(KEY_TIMEBALANCE);
          stat.flowBalance = json.getLong(KEY_FLOWBALANCE);
          stat.tempAcqtime = json.getInt(KEY_TEMPACQTIME);
          stat.tempContime = json.getInt(KEY_TEMPCONTIME);
          stat.tempExpiretime = json.getInt(KEY_TEMPEXPIRETIME);
          stat.hasExpiredtime = json.getInt(KEY_HASEXPIREDTIME);
          return stat;
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          return stat;
        }
      }
    }
    return null;
  }

  /**
   * Each read passes the field's current value as the fallback. Tags 0 to 7 are marked required,
   * and tags 8 to 11 are optional, so a stream without them leaves those fields unchanged.
   */
  public void readFrom(JceInputStream stream)
  {
    this.usedTotalTime = stream.read(this.usedTotalTime, 0, true);
    this.usedTotalFlow = stream.read(this.usedTotalFlow, 1, true);
    this.acquiredTotalTime = stream.read(this.acquiredTotalTime, 2, true);
    this.acquiredTotalFlow = stream.read(this.acquiredTotalFlow, 3, true);
    this.timeBalance = stream.read(this.timeBalance, 4, true);
    this.flowBalance = stream.read(this.flowBalance, 5, true);
    this.usedFreeTime = stream.read(this.usedFreeTime, 6, true);
    this.usedFreeFlow = stream.read(this.usedFreeFlow, 7, true);
    this.tempAcqtime = stream.read(this.tempAcqtime, 8, false);
    this.tempContime = stream.read(this.tempContime, 9, false);
    this.tempExpiretime = stream.read(this.tempExpiretime, 10, false);
    this.hasExpiredtime = stream.read(this.hasExpiredtime, 11, false);
  }

  /**
   * Creates the file when absent, then writes the JSON text through the encrypted cache writer. An
   * IOException from createNewFile is printed and skips the write entirely, because the finally
   * block lies inside that try.
   */
  public synchronized void storeToFile(Context context, String suffix)
  {
    Logger.info(TAG, "storeToFile =" + suffix + " timeBalance=" + this.timeBalance);
    File file = CommUtil.getCacheFile(context, "data_WiFiAccountStat_" + suffix);
    if (file != null)
    {
      try
      {
        if (!file.exists())
          file.createNewFile();
        JSONObject json = new JSONObject();
        try
        {
          json.put(KEY_ACQUIREDTOTALTIME, this.acquiredTotalTime);
          json.put(KEY_ACQUIREDTOTALFLOW, this.acquiredTotalFlow);
          json.put(KEY_USEDTOTALTIME, this.usedTotalTime);
          json.put(KEY_USEDTOTALFLOW, this.usedTotalFlow);
          json.put(KEY_USEDFREETIME, this.usedFreeTime);
          json.put(KEY_USEDFREEFLOW, this.usedFreeFlow);
          json.put(KEY_TIMEBALANCE, this.timeBalance);
          json.put(KEY_FLOWBALANCE, this.flowBalance);
          json.put(KEY_TEMPACQTIME, this.tempAcqtime);
          json.put(KEY_TEMPCONTIME, this.tempContime);
          json.put(KEY_TEMPEXPIRETIME, this.tempExpiretime);
          json.put(KEY_HASEXPIREDTIME, this.hasExpiredtime);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
        finally
        {
          // whatever was put so far is written out
          CommUtil.writeEncryptedCache(json.toString(), file);
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  @Override
  public String toString()
  {
    return "WiFiAccountStat [usedTotalTime=" + this.usedTotalTime + ", usedTotalFlow=" + this.usedTotalFlow + ", acquiredTotalTime=" + this.acquiredTotalTime + "," + "acquiredTotalFlow=" + this.acquiredTotalFlow + ", timeBalance=" + this.timeBalance + ", flowBalance=" + this.flowBalance + ", usedFreeTime=" + this.usedFreeTime + ", usedFreeFlow=" + this.usedFreeFlow + ", tempAcqtime=" + this.tempAcqtime + ", tempContime=" + this.tempContime + ", tempExpiretime=" + this.tempExpiretime + ", hasExpiredtime=" + this.hasExpiredtime + "]";
  }

  /**
   * Tags must match readFrom one for one. All twelve fields are written, including the optional
   * tags 8 to 11.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.usedTotalTime, 0);
    stream.write(this.usedTotalFlow, 1);
    stream.write(this.acquiredTotalTime, 2);
    stream.write(this.acquiredTotalFlow, 3);
    stream.write(this.timeBalance, 4);
    stream.write(this.flowBalance, 5);
    stream.write(this.usedFreeTime, 6);
    stream.write(this.usedFreeFlow, 7);
    stream.write(this.tempAcqtime, 8);
    stream.write(this.tempContime, 9);
    stream.write(this.tempExpiretime, 10);
    stream.write(this.hasExpiredtime, 11);
  }
}
