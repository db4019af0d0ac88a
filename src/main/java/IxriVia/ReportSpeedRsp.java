/*
 * A JCE response holding a single return code at tag 0, required on read, with the same clone,
 * display, equality and hash helpers as the request type.
 */
package IxriVia;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ReportSpeedRsp extends JceStruct implements Cloneable {

	/**
	 * 返回码
	 */
	public int ret_code = 0;

	public ReportSpeedRsp() {
	}

	public ReportSpeedRsp(int ret_code) {
		this.ret_code = ret_code;
	}

	public Object clone() {
		Object o = null;
		try {
			// Shallow copy; Cloneable is implemented, so the catch is not reached.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.ret_code, "ret_code");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.ret_code, false);
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		ReportSpeedRsp t = (ReportSpeedRsp) o;
		// Equality rests on ret_code alone.
		return (JceUtil.equals(this.ret_code, t.ret_code));
	}

	public int hashCode() {
		// All instances hash to 0, after a printed stack trace.
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void readFrom(JceInputStream _is) {
		this.ret_code = _is.read(this.ret_code, 0, true);
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(this.ret_code, 0);
	}

}
