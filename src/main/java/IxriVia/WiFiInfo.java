/*
 * Carries one Wi-Fi hotspot over JCE, with the ssid at tag 0, the bssid at tag 1 and the signal
 * level at tag 2. readFrom and writeTo must keep those tags in step.
 */
package IxriVia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 一个WiFi热点: ssid, bssid和信号强度
 */
public final class WiFiInfo extends JceStruct {

    public String ssid = "";

    public String bssid = "";

    public short level = 0;

    public WiFiInfo() {
    }

    public WiFiInfo(String ssid, String bssid, short level) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.level = level;
    }

    public void readFrom(JceInputStream _is) {
        // Tag 0 is read as required and tags 1 and 2 as optional. For level, the current value is
        // passed to read as its default.
        this.ssid = _is.readString(0, true);
        this.bssid = _is.readString(1, false);
        this.level = _is.read(this.level, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.ssid, 0);
        // Only bssid is skipped when null. The read side treats tag 1 as optional, so a missing
        // bssid still decodes.
        if (this.bssid != null) {
            _os.write(this.bssid, 1);
        }
        _os.write(this.level, 2);
    }

    public String toString() {
        return "WiFiInfo [ssid=" + ssid + ", bssid=" + bssid + ", level=" + level + "]";
    }
}
