/*
 * Holds a position as two ints in millionths of a degree, both required on the wire: latitude at
 * tag 0 and longitude at tag 1. For example, 22.543096 degrees of latitude is stored as 22543096.
 */
package LBS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 经纬度, 单位为百万分之一度
 */
public final class GPS extends JceStruct {

    public int iLat = 0;

    public int iLon = 0;

    public GPS() {
    }

    public GPS(int iLat, int iLon) {
        this.iLat = iLat;
        this.iLon = iLon;
    }

    public void readFrom(JceInputStream _is) {
        this.iLat = _is.read(this.iLat, 0, true);
        this.iLon = _is.read(this.iLon, 1, true);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.iLat, 0);
        _os.write(this.iLon, 1);
    }
}
