/*
 * Describes one connection service on a hotspot over JCE, with a nested WiFiInfo at tag 3. type
 * and pkgid are required on read; fee and wifi are optional.
 */
package IxriVia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 一个热点上可用的连接服务: 服务类型, 是否收费, 提供连接的jar包id和热点
 */
public final class WiFiService extends JceStruct {

    public int type = 0;

    /**
     * 0：收费，1：免费
     */
    public int fee = 0;

    public String pkgid = "";

    public WiFiInfo wifi = null;

    public WiFiService() {
    }

    public void readFrom(JceInputStream _is) {
        this.type = _is.read(this.type, 0, true);
        this.fee = _is.read(this.fee, 1, false);
        this.pkgid = _is.readString(2, true);
        // The static WiFiInfo is made once, on the first read, and handed to the stream as the
        // type template for tag 3. Every WiFiService shares it.
        if (cache_wifi == null) {
            cache_wifi = new WiFiInfo();
        }
        this.wifi = (WiFiInfo) _is.read(cache_wifi, 3, false);
    }

    static WiFiInfo cache_wifi;

    public void writeTo(JceOutputStream _os) {
        _os.write(this.type, 0);
        _os.write(this.fee, 1);
        _os.write(this.pkgid, 2);
        // wifi is left out when null, matching the optional read of tag 3.
        if (this.wifi != null) {
            _os.write(this.wifi, 3);
        }
    }

    public String toString() {
        return "WiFiService [type=" + type + ", fee=" + fee + ", pkgid=" + pkgid + ", wifi=" + wifi + "]";
    }
}
