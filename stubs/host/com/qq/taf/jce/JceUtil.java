/*
 * Stand-in for the wire library's helpers: the field comparison that the structs' equals uses.
 */
package com.qq.taf.jce;

import java.util.Objects;

public class JceUtil {

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
