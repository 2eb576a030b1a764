/*
 * Functional interface whose build fills a JSON table. The default helpers a, b and c return the
 * sub-object under their key, first putting an empty one into message when the key is absent, so
 * callers can write into it directly.
 */
package com.brinotra.logger;

import com.alibaba.fastjson.JSONObject;

/**
 * 
 * @package  com.brinotra.logger
 * @class   FlumeOffer
 * @abstract 自动内建Flume标准结构
 */
@FunctionalInterface
public interface FlumeOffer {
	public void build(JSONObject table);
	
	default JSONObject a(JSONObject message) {
		check("a", message);
		return message.getJSONObject("a");
	}
	
	default JSONObject b(JSONObject message) {
		check("b", message);
		return message.getJSONObject("b");
	}
	
	default JSONObject c(JSONObject message) {
		check("c", message);
		return message.getJSONObject("c");
	}
	
	default void check(String key,JSONObject message) {
		if(!message.containsKey(key)) {
			message.put(key, new JSONObject());
		}
	}
}
