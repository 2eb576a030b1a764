package com.brirazo.secures.hmac;

import com.brirazo.ShareLogit;
import com.brirazo.toolkits.CodeUtil;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Service;

@Service("hsha128")
public final class HSHA128 {
	static final Map<String, Mac> mapping = new ConcurrentHashMap<String, Mac>();
	
	public final static void init(final String hid, final String salt)
	{
		init(hid, salt.getBytes());
	}

	public final static void init(final String hid, final byte[] salt)
	{
		if(!mapping.containsKey(hid))
		{
			synchronized (mapping) {
				if(!mapping.containsKey(hid))
				{
					try {
						String spec = "HmacSHA1";
						Mac m = Mac.getInstance(spec);
						 SecretKeySpec key = new SecretKeySpec(salt,spec);  
				         m.init(key);  
						mapping.put(hid, m);
					} catch (Throwable throwed) {
						ShareLogit.error("HSHA128创建异常", throwed);
					}
				}
			}	
		}
	}
	
	/**
     * 摘要计算
     * 
     * @param hid 唯一标识
     * @param input 字节数组
     * @return 摘要字节数组
     */
	public synchronized final static byte[] digest2Bytes(final String hid, final byte[] input) {
		return mapping.get(hid).doFinal(input);
	}
	
	/**
     * 摘要计算
     * 
     * @param hid 唯一标识
     * @param input 字符串
     * @return 摘要字节数组
     */
	public final static byte[] digest2Bytes(final String hid, final String input) {
		return digest2Bytes(hid, input.getBytes());
	}
	
	/**
     * 摘要计算
     * 
     * @param hid 唯一标识
     * @param input 字节数组
     * @return 十六进制摘要
     */
	public final static String digest2String(final String hid, final byte[] input) {
		return CodeUtil.enhex(digest2Bytes(hid, input));
	}
	
	/**
     * 摘要计算
     * 
     * @param hid 唯一标识
     * @param input 字符串
     * @return 十六进制摘要
     */
	public final static String digest2String(final String hid, final String input) {
		return digest2String(hid, input.getBytes());
	}
	
	/**
     * 签名校验
     * 
     * @param hid 唯一标识
     * @param input 字节数组
     * @param sign 十六进制签名
     * @return 是否匹配
     */
	public final static boolean verifySign(final String hid, final byte[] input, final String sign) {
		byte[] bs = digest2Bytes(hid, input);
		return MessageDigest.isEqual(CodeUtil.enhex(bs).getBytes(), String.valueOf(sign).toLowerCase().getBytes());
	}
	
	/**
     * 签名校验
     * 
     * @param hid 唯一标识
     * @param input 字符串
     * @param sign 十六进制签名
     * @return 是否匹配
     */
	public final static boolean verifySign(final String hid, final String input, final String sign) {
		return verifySign(hid, input.getBytes(), sign);
	}
}
