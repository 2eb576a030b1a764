package com.brirazo.secures;

import com.brirazo.ShareLogit;
import com.brirazo.toolkits.CodeUtil;

import java.security.MessageDigest;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 提供SHA512数字摘要功能
 * </p>
 * 
 */
@Service("sha512")
public final class SHA512 {
	private static MessageDigest unique;
	
	static {
		try {
			unique = java.security.MessageDigest.getInstance("SHA-512");
		} catch (Exception throwed) {
			ShareLogit.error("SHA-512创建异常", throwed);
		}
	}

	    /**
     * 摘要计算
     * 
     * @param input 字符串
     * @return 摘要字节数组
     */
	public static final byte[] digest2Bytes(final String input) {
		return digest2Bytes(input.getBytes());
	}
    

    /**
     * 摘要计算
     * 
     * @param input 字节数组
     * @return 摘要字节数组
     */
	public static final synchronized byte[] digest2Bytes(final byte[] input) {
		assert(unique != null);
		return unique.digest(input);
	}
	

    /**
     * 摘要计算
     * 
     * @param input 字符串
     * @return 十六进制摘要
     */
	public static final String digest2String(final String input) {
		return CodeUtil.enhex(digest2Bytes(input));
	}
	/**
     * 摘要计算
     * 
     * @param input 字节数组
     * @return 十六进制摘要
     */
	public static final String digest2String(final byte[] input) {
		return CodeUtil.enhex(digest2Bytes(input));
	}
	/**
     * 签名校验
     * 
     * @param input 字节数组
     * @param sign 十六进制签名
     * @return 是否匹配
     */
	public static final boolean verifySign(final byte[] input, final String sign) {
		byte[] bs = digest2Bytes(input);
		return CodeUtil.enhex(bs).equalsIgnoreCase(sign);
	}
	
	/**
     * 签名校验
     * 
     * @param input 字符串
     * @param sign 十六进制签名
     * @return 是否匹配
     */
	public static final boolean verifySign(final String input, final String sign) {
		return verifySign(input.getBytes(), sign);
	}
}
