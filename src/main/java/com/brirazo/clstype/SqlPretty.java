/*
 * Builds SQL text from fragments: each non-blank fragment is trimmed, its runs of spaces
 * collapsed, and it is appended with one trailing space. Instances come only from N(), and the
 * mutators return this for chaining.
 */
package com.brirazo.clstype;

import com.brirazo.toolkits.StrsUtil;

import jodd.util.StringUtil;

/**
 * 构建查询语句
 * 
 */
public class SqlPretty {

    private StringBuilder inner = new StringBuilder();

    public static final SqlPretty N() {
        return new SqlPretty();
    }

    private SqlPretty() {
    }

    public SqlPretty clear() {
        this.inner.setLength(0);
        return this;
    }

    public SqlPretty append(String nline) {
        if (StringUtil.isNotBlank(nline)) {
            String append = render(nline);
            inner.append(append).append(" ");
        }
        return this;
    }

    /**
     * Repeats trimming and space replacement until a pass changes nothing, so a run of any length
     * shrinks to one space whatever a single replace pass removes.
     */
    private String render(String todo) {
        String pre = todo;
        String last = todo;
        while (true) {
            pre = last.trim();
            last = last.trim();
            // 字符串内多个空格转换为单个空格
            last = StrsUtil.replace(last, "  ", " ");
            if (pre.equals(last)) {
                break;
            }
        }
        return last;
    }

    @Override
    public final String toString() {
        return export("").trim();
    }

    /**
     * Appends nline first, so export changes the buffer; the result keeps the trailing space that
     * toString trims.
     */
    public String export(String nline) {
        return append(nline).inner.toString();
    }

    public static void main(String[] args) {
        SqlPretty buf = N();
        buf.append("  select * from   java ");
        buf.append("      where 1=   2 ");
        System.out.println(buf.toString());
    }

}
