/*
 * Names four run stages, each with a description; parse matches a name case-insensitively and
 * falls back to Develop for anything else.
 */
package com.brirazo;

public enum RunModel {
	Develop("应用系统开发阶段"),
	Testing("应用系统测试阶段"),
	Release("应用系统发布阶段"),
	Product("应用系统生产阶段");
	
	private String descp;

	RunModel(String descp){
		this.descp=descp;
	}
	
	public final String getDescp(){
		return descp;
	}
	

	public static final RunModel parse(String mode){
		String compare=mode.toLowerCase();
		if("develop".equals(compare)) return Develop;
		if("testing".equals(compare)) return Testing;
		if("release".equals(compare)) return Release;
		if("product".equals(compare)) return Product;
		return Develop;
	}

	
}
