/*
 * A JCE request carrying a BSSID, an SSID and a speed value at tags 0, 1 and 2, all required on
 * read, plus clone, equality and text display helpers.
 */
package IxriVia;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ReportSpeedReq extends JceStruct implements Cloneable {

	/**
	 * bssid
	 */
	public String sBssid = "";

	/**
	 * ssid
	 */
	public String ssid = "";

	/**
	 * 速度
	 */
	public long speed_rate = 0L;

	public ReportSpeedReq() {
	}

	public ReportSpeedReq(String sBssid, String ssid, long speed_rate) {
		this.sBssid = sBssid;
		this.ssid = ssid;
		this.speed_rate = speed_rate;
	}

	/**
	 * Shallow copy through Object.clone; the class implements Cloneable, so the catch branch is
	 * not reached.
	 */
	public Object clone() {
		Object o = null;
		try {
			o =  super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sBssid, "sBssid");
		_ds.display(this.ssid, "ssid");
		_ds.display(this.speed_rate, "speed_rate");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.sBssid, true);
		_ds.displaySimple(this.ssid, true);
		// The flag is false only for the last field, which governs the separator written after
		// each value.
		_ds.displaySimple(this.speed_rate, false);
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		// Fields are compared pairwise with JceUtil.equals.
		ReportSpeedReq t = (ReportSpeedReq) o;
		return (JceUtil.equals(this.sBssid, t.sBssid) && JceUtil.equals(
				this.ssid, t.ssid) && JceUtil.equals(this.speed_rate,
				t.speed_rate));
	}

	public int hashCode() {
		// Every instance hashes to 0, and each call prints a stack trace first.
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void readFrom(JceInputStream _is) {
		this.sBssid = _is.readString(0, true);
		this.ssid = _is.readString(1, true);
		this.speed_rate = _is.read(this.speed_rate, 2, true);
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(this.sBssid, 0);
		_os.write(this.ssid, 1);
		_os.write(this.speed_rate, 2);
	}

}
