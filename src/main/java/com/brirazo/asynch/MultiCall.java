/*
 * Default methods that make HTTP calls through the shared MultiHttp.CTX singleton and turn the
 * JSON replies into Java objects or lists. The typed get, gets, post and posts methods delegate to
 * jsonGet, jsonPost or jsonPosts with non set to true. A blank reply therefore becomes null or an
 * empty list instead of an empty JSON value. Implementors hold no state, and every call depends on
 * remotes registered on CTX through addRemote.
 */
package com.brirazo.asynch;

import com.brirazo.clstype.jsonops.JSONDo;

import java.util.LinkedList;
import java.util.List;

import jodd.util.StringUtil;

/**
 *
 * 多客户端调用实现
 * 
 */
public interface MultiCall {
	
	default <T> T get(String uri, Class<T> res){
		return get(uri, res, QParams.Empty);
	}
	default <T> T get(String uri, Class<T> res, QParams vars){
		JSONDo json = jsonGet(uri, true, vars); if(json == null) return null;
		return json.toJava(res);
	}
	default <T> List<T> gets(String uri, Class<T> res){
		return gets(uri, res, QParams.Empty);
	}
	default <T> List<T> gets(String uri, Class<T> res, QParams vars){
		// A blank reply yields a new empty LinkedList rather than null, so callers can iterate the
		// result without a check.
		JSONDo json = jsonGet(uri, true, vars); if(json == null) return new LinkedList<T>();
		return json.toList(res);
	}

	default <T> T post(String uri, Object req, Class<T> res){
		return post(uri, req, res, QParams.Empty);
	}
	default <T> T post(String uri, Object req, Class<T> res, QParams vars){
		JSONDo json = jsonPost(uri, req, true, vars); if(json == null) return null;
		return json.toJava(res);
	}
	default <T> List<T> posts(String uri, Object req, Class<T> res){
		return posts(uri, req, res, QParams.Empty);
	}
	default <T> List<T> posts(String uri, Object req, Class<T> res, QParams vars){
		// A non-null req is serialized by JSONDo.export inside jsonPosts before it is sent.
		JSONDo json = jsonPosts(uri, req, true, vars); if(json == null) return new LinkedList<T>();
		return json.toList(res);
	}

	/**
	 * A non-blank reply is parsed whatever non is. A blank or null reply gives null when non is
	 * true and an empty JSON object when it is false.
	 */
	default JSONDo jsonGet(String uri, boolean non, QParams vars){
		MultiHttp CTX = MultiHttp.CTX;
		String rslt = CTX.get(uri, vars);
		if(StringUtil.isNotBlank(rslt)) return JSONDo.from(rslt);
		if(non) return null;
		return JSONDo.newJson();
	}
	/**
	 * Same as jsonGet, except that with non false a blank reply gives an empty JSON array.
	 */
	default JSONDo jsonGets(String uri, boolean non, QParams vars){
		MultiHttp CTX = MultiHttp.CTX;
		String rslt = CTX.get(uri, vars);
		if(StringUtil.isNotBlank(rslt)) return JSONDo.from(rslt);
		if(non) return null;
		return JSONDo.newArray();
	}

	/**
	 * With req null the POST goes out with no body text. Otherwise the JSON from JSONDo.export is
	 * the body.
	 */
	default JSONDo jsonPost(String uri, Object req, boolean non, QParams vars){
		MultiHttp CTX = MultiHttp.CTX;
		if(req != null){
			String body = JSONDo.export(req);
			String rslt = CTX.post(uri, body, vars);
			if(StringUtil.isNotBlank(rslt)) return JSONDo.from(rslt);
			if(non) return null;
			return JSONDo.newJson();
		}else{
			String rslt = CTX.post(uri, null, vars);
			if(StringUtil.isNotBlank(rslt)) return JSONDo.from(rslt);
			if(non) return null;
			return JSONDo.newJson();
		}
	}
	/**
	 * Same as jsonPost, except that with non false a blank reply gives an empty JSON array.
	 */
	default JSONDo jsonPosts(String uri, Object req, boolean non, QParams vars){
		MultiHttp CTX = MultiHttp.CTX;
		if(req != null){
			String body = JSONDo.export(req);
			String rslt = CTX.post(uri, body, vars);
			if(StringUtil.isNotBlank(rslt)) return JSONDo.from(rslt);
			if(non) return null;
			return JSONDo.newArray();
		}else{
			String rslt = CTX.post(uri, null, vars);
			if(StringUtil.isNotBlank(rslt)) return JSONDo.from(rslt);
			if(non) return null;
			return JSONDo.newArray();
		}
	}
}
