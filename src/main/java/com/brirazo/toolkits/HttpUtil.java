package com.brirazo.toolkits;

import com.alibaba.fastjson.JSONArray;

import jodd.http.HttpRequest;
import jodd.http.HttpResponse;
import jodd.util.Base64;
import jodd.util.StringUtil;

/**
 * http通信连接Util
 * 
 * 
 */
public class HttpUtil {
	
	/**
	 * 默认数据包含两种请求格式: GET/POST
	 */
	public static final HttpUtil ALL = new HttpUtil();
	
	/**
	 * 服务地址
	 */
	private String addr;
	
	/**
	 * 编码[请求编码(encReq),响应编码(encRes)]
	 */
	private String encReq, encRes;
	
	/**
	 * [请求base64编码,响应包含base64]
	 */
	private boolean b64Req, b64Res;
	
	/**
	 * 默认构造(本地地址)
	 */
	public HttpUtil() {
		this("http://127.0.0.1:8080");
	}
	
	/**
	 * 带参构造
	 * @param addr
	 */
	public HttpUtil(String addr) {
		// step.1 设置地址
		this.addr = addr;
		
		// step.2 请求和响应都不需要base64编码
		this.b64Req = false;
		this.b64Res = false;
		
		// step.3 默认编码为utf-8
		this.encReq = "utf-8";
		this.encRes = "utf-8";
	}
	
	/**
	 * 获取addr
	 */
	public final String getAddr() {
		return addr;
	}
	
	/**
	 * 获取encReq
	 */
	public final String getEncReq() {
		return encReq;
	}
	
	/**
	 * 获取encRes
	 */
	public final String getEncRes() {
		return encRes;
	}

	/**
	 * 获取b64Req
	 */
	public final boolean isB64Req() {
		return b64Req;
	}

	/**
	 * 获取b64Res
	 */
	public final boolean isB64Res() {
		return b64Res;
	}

	/**
	 * 设置addr
	 */
	public void setAddr(String addr) {
		// ALL is one shared instance. Setters called on it change the address and flags for every
		// user of ALL.
		this.addr = addr;
	}

	/**
	 * 设置encReq
	 */
	public void setEncReq(String encReq) {
		this.encReq = encReq;
	}

	/**
	 * 设置encRes
	 */
	public void setEncRes(String encRes) {
		this.encRes = encRes;
	}

	/**
	 * 设置b64Req
	 */
	public void setB64Req(boolean b64Req) {
		this.b64Req = b64Req;
	}

	/**
	 * 设置b64Res
	 */
	public void setB64Res(boolean b64Res) {
		this.b64Res = b64Res;
	}
	
	/**
	 * 发起get请求
	 * @param sid			模块标识id
	 * @param url			http路径
	 * @param data			请求参数(字符串)
	 * @return				返回json结果
	 */
	public JSONArray jsonGet(String sid, String url, String data) {
		String text = strGet(sid, url, data);
		// Parsing assumes the reply is a JSON array.
		return JSONArray.parseArray(text);
	}
	
	/**
	 * 发起post请求
	 * @param sid			模块标识id
	 * @param url			http路径
	 * @param data			请求参数(字符串)
	 * @return				返回json结果
	 */
	public JSONArray jsonPost(String sid, String url, String data) {
		String text = strPost(sid, url, data);
		return JSONArray.parseArray(text);
	}
	
	/**
	 * 发起get请求
	 * @param sid			模块标识id
	 * @param url			http路径
	 * @param data			请求参数(字符串)
	 * @return				返回结果
	 */
	public String strGet(String sid, String url, String data) {
		// 生成地址: addr + sid + url
		StringBuffer ubuf = new StringBuffer();
		ubuf.append(addr + "/");
		ubuf.append(sid + "/" + url);
		
		// 创建请求
		String urlt = ubuf.toString();
		HttpRequest http = HttpRequest.get(urlt);
		
		String pattern = "application/";
		     pattern += "x-www-form-urlencoded";
		http.contentType(pattern);
		
		// @encReq字符集设置
		http.charset(encReq);
		
		// json字符串(GET模式data值可以为null)
		if (StringUtil.isNotBlank(data)) {
			// The data goes in the request body even for GET, under the form-urlencoded content
			// type set above. Blank data sends no body, and base64 is applied to the body only.
			if (b64Req != true) {
				http.bodyText(data, pattern, encReq);
			} else {
				// base64纯字符串
				http.body(Base64.encodeToString(data));
			}
		}
		
		HttpResponse resp = http.send();
		// Any status other than 200, including other 2xx codes, prints the response to stderr and
		// throws.
		if (resp.statusCode() != 200) {
			System.err.println(resp);
			throw new RuntimeException("请求失败");
		}
		
		// 获取返回体
		String body = resp.charset(encRes).bodyText();
		// The reply is base64-decoded only when b64Res is set and the body is not blank. Otherwise
		// it is returned as received.
		if (StringUtil.isNotBlank(body) && b64Res) {
			body = Base64.decodeToString(body);
		}
		return body;
	}
	
	/**
	 * 发起post请求
	 * @param sid			模块标识id
	 * @param url			http路径
	 * @param data			请求参数
	 * @return				返回结果
	 */
	public String strPost(String sid, String url, String data) {
		// 生成地址: addr + sid + url
		StringBuffer ubuf = new StringBuffer();
		ubuf.append(addr + "/");
		ubuf.append(sid + "/" + url);
		
		// 创建请求
		String urlt = ubuf.toString();
		HttpRequest http = HttpRequest.post(urlt);
		
		String pattern = "application/";
		     pattern += "x-www-form-urlencoded";
		http.contentType(pattern);
		
		// @encReq字符集设置
		http.charset(encReq);
		
		// json字符串(data值可以为null)
		if (StringUtil.isNotBlank(data)) {
			if (b64Req != true) {
				http.bodyText(data, pattern, encReq);
			} else {
				// base64纯字符串
				http.body(Base64.encodeToString(data));
			}
		}
		
		HttpResponse resp = http.send();
		if (resp.statusCode() != 200) {
			System.err.println(resp);
			throw new RuntimeException("请求失败");
		}
		
		// 获取返回体
		String body = resp.charset(encRes).bodyText();
		if (StringUtil.isNotBlank(body) && b64Res) {
			body = Base64.decodeToString(body);
		}
		return body;
	}
	
	/**
	 * 测试
	 * @param args
	 */
	public static void main(String[] args) {
		HttpUtil util = new HttpUtil("http://127.0.0.1:8080/api");
		// This needs a server listening at that address. Both calls throw on a non-200 reply.
		System.out.println(util.jsonGet("00000", "index/home?name=asdafsfddd", "{a:1}"));
		System.out.println(util.jsonPost("00001", "index/home?name=xxx", "{a:1,name:'ggod'}"));
	}
}
