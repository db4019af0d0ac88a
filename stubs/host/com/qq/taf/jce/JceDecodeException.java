/*
 * Stand-in for the wire library's decode error: a required tag is absent or the data is cut off.
 */
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {

    public JceDecodeException(String message) {
        super(message);
    }
}
