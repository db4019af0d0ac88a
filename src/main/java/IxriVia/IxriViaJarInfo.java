/*
 * Describes one downloadable jar package: identifiers, size, version, checksum, URL, priority,
 * optional SSID list, extra string parameters and a free flag, serialized over JCE with tags 0 to
 * 9. Tags 0 to 5 are required on read, so a stream lacking any of them cannot be decoded, while 6
 * to 9 are optional. equals judges identity by content, and isFree reads the free byte against the
 * FEE_ constants.
 */
package IxriVia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * jar包相关信息
 *
 */
public final class IxriViaJarInfo extends JceStruct {

	/**
	 * jar包的包id
	 */
    public String pkgid = "";

    /**
     * jar包id
     */
    public String appid = "";

    /**
     * jar包大小
     */
    public int size = 0;

    /**
     * jar包的版本
     */
    public int version = 0;

    /**
     * jar包的md5值
     */
    public String md5 = "";

    /**
     * jar包地址
     */
    public String url = "";

    /**
     * jar包优先级
     */
    public byte priority = 0;

    /**
     * jar包支持的ssid, 可选
     */
    public ArrayList vSsids = null;

    /**
     * 额外参数map
     */
    public Map mExtraParas = null;

    /**
     * 是否是免费的jar包，0：不是，1：是
     */
    public byte free = 0;

    public IxriViaJarInfo() {
    }

    public IxriViaJarInfo(String pkgid, String appid, int size, int version,
			String md5, String url, byte priority, ArrayList vSsids,
			Map mExtraParas, byte free) {
		this.pkgid = pkgid;
		this.appid = appid;
		this.size = size;
		this.version = version;
		this.md5 = md5;
		this.url = url;
		this.priority = priority;
		this.vSsids = vSsids;
		this.mExtraParas = mExtraParas;
		this.free = free;
	}
    
    /**
     * Values of free: 0 for a charged package, 1 for a free one.
     */
    public static final int FEE_CHARGE = 0;
    public static final int FEE_FREE = 1;

    @Override
    public boolean equals(Object o) {
        if ( o != null && o instanceof IxriViaJarInfo) {
            IxriViaJarInfo temp = (IxriViaJarInfo)o;
            // Only pkgid, appid, version, md5, size and url are compared; priority, vSsids,
            // mExtraParas and free do not affect equality.
            if (pkgid.equals(temp.pkgid)
                    && appid.equals(temp.appid)
                    && version == temp.version
                    && md5.equals(temp.md5)
                    && size == temp.size
                    && url.equals(temp.url)) {
                return true;
            }
        } 
        return false;
    }

    public boolean isFree() {
        // Any free value other than 1, such as 0 or 2, counts as not free.
        return (this.free == FEE_FREE);
    }
    
	public void readFrom(JceInputStream _is) {
        this.pkgid = _is.readString(0, true);
        this.appid = _is.readString(1, true);
        this.size = _is.read(this.size, 2, true);
        this.version = _is.read(this.version, 3, true);
        this.md5 = _is.readString(4, true);
        this.url = _is.readString(5, true);
        this.priority = _is.read(this.priority, 6, false);
        
        // The JCE reader needs a sample collection to learn element types; this one-element list
        // marks the SSID entries as strings, and it is built once and shared by all instances
        // through the static field.
        if (cache_vSsids == null) {
            cache_vSsids = new ArrayList();
            cache_vSsids.add("");
        }
        this.vSsids = (ArrayList) _is.read(cache_vSsids, 7, false);
        if (cache_mExtraParas == null) {
            // Likewise, a one-entry map marks both keys and values as strings.
            cache_mExtraParas = new HashMap();
            cache_mExtraParas.put("", "");
        }
        this.mExtraParas = (Map) _is.read(cache_mExtraParas, 8, false);
        this.free = _is.read(this.free, 9, false);
    }

    static ArrayList cache_vSsids;

    static Map cache_mExtraParas;

    public String toString() {
        return "IxriViaJarInfo [pkgid=" + pkgid + ", appid=" + appid + ", size=" + size + ", version=" + version
                + ", md5=" + md5 + ", url=" + url + ", priority=" + priority + ", vSsids=" + vSsids + ", mExtraParas="
                + mExtraParas + ", free=" + free + "]";
    }

	public void writeTo(JceOutputStream _os) {
        _os.write(this.pkgid, 0);
        _os.write(this.appid, 1);
		_os.write(this.size, 2);
		_os.write(this.version, 3);
		_os.write(this.md5, 4);
		_os.write(this.url, 5);
		_os.write(this.priority, 6);
        // Null collections are simply not written; tags 7 and 8 are optional on read, so such a
        // record still decodes.
        if (this.vSsids != null) {
            _os.write(this.vSsids, 7);
        }
        if (this.mExtraParas != null) {
            _os.write(this.mExtraParas, 8);
        }
        _os.write(this.free, 9);
	}

}
