/*
 * Splits a trimmed string on a separator of one or more characters, handing out tokens one call at
 * a time from the unread remainder. Three flags decide whether empty tokens are dropped: a leading
 * one before the first separator, middle ones between adjacent separators, and a trailing one
 * after the last separator; all start as dropped. hasMore looks ahead with the same rules, so a
 * loop on it stops before a filtered-out empty token, and reset rewinds to the start while keeping
 * the flags.
 */
package com.brirazo.clstype;

import com.alibaba.fastjson.util.TypeUtils;

import jodd.util.StringUtil;

/**
 * 字符串解析SQL/SHELL命令/文本语句
 * 
 */
public class StrToken {
    /** 分隔符长度 */
    private int len;
    /** 初始化的字符串 */
    private String src;
    /** 分隔符 */
    private String sep;
    /** 当前还剩下的字符串 */
    private String left;
    /** 是否需要警告 */
    private boolean warn;
    /** 左侧空引用是否过滤 */
    private boolean notL;
    /** 右侧空引用是否过滤 */
    private boolean notR;
    /** 中间空引用是否过滤 */
    private boolean notE;
    /** 是否第一次执行 */
    private boolean first;

    /**
     * src is trimmed before the blank check, and a separator made only of whitespace is rejected.
     */
    public StrToken(String src, String sep) {
        this.src = src.trim();
        this.sep = sep;
        this.len = sep.length();
        this.left = this.src;
        this.warn = true;
        this.notL = true;
        this.notR = true;
        this.notE = true;
        this.first = true;
        if (StringUtil.isBlank(src)) {
            String msg = "传入的源串是空字节字符串";
            throw new RuntimeException(msg);
        }
        if (StringUtil.isBlank(sep)) {
            String msg = "传入的分隔符是空字节字符串";
            throw new RuntimeException(msg);
        }
    }

    public final void reset() {
        this.left = src;
        this.first = true;
    }

    /**
     * After this, reading past the end returns null instead of throwing.
     */
    public final void nowarn() {
        this.warn = false;
    }

    /**
     * The swap methods toggle a filter, while the allow methods always turn it off so those empty
     * tokens are kept.
     */
    public final void swapL() {
        this.notL = !notL;
    }

    public final void swapR() {
        this.notR = !notR;
    }

    public final void swapE() {
        this.notE = !notE;
    }

    public final void allowL() {
        this.notL = false;
    }

    public final void allowR() {
        this.notR = false;
    }

    public final void allowE() {
        this.notE = false;
    }

    /**
     * A left of length 0 means the last separator has been consumed but the trailing empty token
     * has not; a null left means the string is used up.
     */
    public final boolean hasMore() {
        if (left != null && left.length() == 0) {
            if (notR) {
                //当前最后一个字符串为空，正好该空串被取走，左侧剩余空串不处理
                return false;
            } else {
                //当前最后一个字符串为空，左侧剩余空串也被处理掉
                return true;
            }
        } else {
            // A remainder made only of separators gives no token when all its empty ones are filtered.
            return StringUtil.isNotBlank(left) && !(notR && notE && (notL || !first) && left.replace(sep, "").isEmpty());
        }
    }

    public final int nextInt() {
        return TypeUtils.castToInt(nextToken());
    }

    public final long nextLong() {
        return TypeUtils.castToLong(nextToken());
    }

    /**
     * first is cleared before any recursion, so after a skipped leading empty token the next one
     * counts as a middle token. Example: ";12;;11121;" with middle empties allowed yields "12",
     * "", "11121", and a further call returns null because the trailing empty token is filtered.
     */
    public String nextToken() {
        boolean bsnap = first;
        first = false;

        if (left == null) {
            if (warn == false) {
                return null;
            } else {
                String msg = "Token已经到达字符串尾";
                throw new RuntimeException(msg);
            }
        }
        int pos = left.indexOf(sep);
        // With no separator left, the remainder is the last token, and left becomes null to mark
        // the end.
        if (pos == -1) {
            if (left.length() == 0 && notR) {
                //notR用来处理末端的匹配符
                this.left = null;
                return null;
            }
            String rslt = left;
            this.left = null;
            return rslt;
        } else {
            String rslt = left.substring(0, pos);
            if (pos == 0) {
                if (bsnap && notL) {
                    this.left = left.substring(len);
                    return nextToken();
                } else if (!bsnap && notE) {
                    this.left = left.substring(len);
                    return nextToken();
                }
            }
            this.left = left.substring(pos + len);
            return rslt;
        }
    }

    /**
     * 演示允许与过滤中间空串时的分割结果
     * 
     * @param args
     */
    public static void main(String[] args) {
        StrToken token = new StrToken(";12;;11121;", ";");
        token.allowE();
        while (token.hasMore()) {
            System.out.println("=|>" + token.nextToken());
        }
        System.out.println("=>" + token.nextToken());

        token.reset();
        token.swapE();
        while (token.hasMore()) {
            System.out.println("*|>" + token.nextToken());
        }
        System.out.println("*>" + token.nextToken());
    }

}
