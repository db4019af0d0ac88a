/*
 * Stand-in for the wire library's struct printer: one "name: value" line a field, indented by
 * level, or the values alone separated by "|".
 */
package com.qq.taf.jce;

public class JceDisplayer {

    private final StringBuilder out;
    private final int level;

    public JceDisplayer(StringBuilder out, int level) {
        this.out = out;
        this.level = level;
    }

    public JceDisplayer display(Object value, String name) {
        for (int i = 0; i < level; i++) {
            out.append('\t');
        }
        out.append(name).append(": ").append(value).append('\n');
        return this;
    }

    public JceDisplayer displaySimple(Object value, boolean hasNext) {
        out.append(value);
        if (hasNext) {
            out.append('|');
        }
        return this;
    }
}
