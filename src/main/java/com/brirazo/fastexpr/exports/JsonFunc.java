package com.brirazo.fastexpr.exports;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirazo.fastexpr.FunctionDef;
import com.brirazo.fastexpr.FunctionSet;

import org.springframework.stereotype.Controller;

@Controller
@FunctionDef(name = "json")
public class JsonFunc implements FunctionSet {
	
	@FunctionDef(name = "get")
	public final Object get( JSONObject json, String key ) {
		return json.get( key );
	}
	
	@FunctionDef(name = "getStr")
	public final String getStr( JSONObject json, String key ){
		return json.getString( key );
	}
	
	@FunctionDef(name = "getInt")
	public final int getInt( JSONObject json, String key ){
		// getIntValue yields 0 for a missing or null key, so the primitive return never needs a
		// null. getDouble and getBool use the Value forms for the same reason.
		return json.getIntValue( key );
	}
	
	@FunctionDef(name = "getDouble")
	public final double getDouble( JSONObject json, String key ){
		return json.getDoubleValue( key );
	}
	
	@FunctionDef(name = "getBool")
	public final boolean getBool( JSONObject json, String key ){
		return json.getBooleanValue( key );
	}
	
	@FunctionDef(name = "getArr")
	public final JSONArray getArray( JSONObject json, String key ){
		return json.getJSONArray( key );
	}
	
	@FunctionDef(name = "getJson")
	public JSONObject getJSON( JSONObject json, String key ){
		return json.getJSONObject( key );
	}
	
}
