/*
 * Stand-in for the wire library's struct base class, which can't be had here: a struct writes its
 * fields by tag and reads them back by tag (see JceOutputStream for the format).
 */
package com.qq.taf.jce;

public abstract class JceStruct {

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    /** The struct encoded on its own, as a request or answer body. */
    public byte[] toByteArray() {
        JceOutputStream os = new JceOutputStream();
        writeTo(os);
        return os.toByteArray();
    }
}
