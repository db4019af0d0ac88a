/*
 * Wraps an optional GPS at tag 0. readFrom passes a static GPS, made once, as the template for the
 * nested read, and writeTo writes nothing when stGps is null.
 */
package LBS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 位置信息; 没有定位时stGps为null
 */
public final class LBSInfo extends JceStruct {

    public GPS stGps = null;

    public LBSInfo() {
    }

    public LBSInfo(GPS stGps) {
        this.stGps = stGps;
    }

    public void readFrom(JceInputStream _is) {
        if (cache_stGps == null) {
            cache_stGps = new GPS();
        }
        this.stGps = (GPS) _is.read(cache_stGps, 0, false);
    }

    static GPS cache_stGps;

    public void writeTo(JceOutputStream _os) {
        if (this.stGps != null) {
            _os.write(this.stGps, 0);
        }
    }
}
