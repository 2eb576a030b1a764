/*
 * Static shortcuts for calendar values, sleeping, printing, Spring bean lookup and locating the
 * web application root, mostly forwarding to other utility classes.
 */
package com.brirazo;

import com.brirazo.toolkits.CDCUtil;
import com.brirazo.toolkits.CallUtil;
import com.brirazo.toolkits.TimeUtil;
import com.brirazo.toolkits.ViewUtil;
import com.brirazo.toolkits.special.JSpring;

import java.net.URL;
import java.util.Calendar;


public final class QuickTool {

	private QuickTool(){
		
	}

	public static int cdc(){
		return CDCUtil.getCDC();
	}
	
	public static int cdc2(){
		return CDCUtil.getCDC2();
	}

	public static int zhou(){
		return CDCUtil.getZHOU();
	}
	
	public static int hour(){
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int year(){
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int month(){
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
		return Calendar.getInstance().get(Calendar.MONTH)+1;
	}

	public static int daily(){
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * A negative time is made positive before blocking.
	 */
	public static void block(long time){
		TimeUtil.block(Math.abs(time));
	}

	public static String print(Object any){
		return ViewUtil.print(any);
	}

	public static String now19(){
		return TimeUtil.getDateTime();
	}

	public static String now14(){
		return TimeUtil.getDateTimeEx();
	}
	
	/**
	 * Any Throwable from the runnable is swallowed, so the caller sees no failure.
	 */
	public static void uncheck(Runnable run){
		try{
			run.run();
		}catch (Throwable throwed){
			
		}		
	}

	public static <T> T getBean(String name){
		return JSpring.sgetBean(name);
	}

	public static <T> T getBean(Class<T> clazz){
		return JSpring.sgetBean(clazz);
	}

	public static String webHome(){
		// Skipping this method's frame gives the class that called webHome().
		Class<?> loc=CallUtil.callerClass(1);
		return webHome(loc);
	}

	/**
	 * For a resource path "/x/app/target/classes/Foo.class", dropping the leading slash and
	 * cutting before "classes" gives "x/app/target"; removing the 7 characters of "/target"
	 * returns "x/app", and "/WEB-INF" removes 8. Any other layout throws.
	 */
	public static String webHome(Class<?>loc) {
		String  cname="/"+loc.getName();
		String  check=cname.replace(".","/");
		check=check+".class";

		URL uri=loc.getResource(check);
		String result=uri.getPath().substring(1);
		int offset=result.lastIndexOf("classes");
		result=result.substring(0,offset-1);
		int len=result.length();

		if(result.endsWith("target")){
			return result.substring(0,len-7);
		}
		if(result.endsWith("WEB-INF")){
			return result.substring(0,len-8);
		}
		throw new RuntimeException("未能识别的路径选项");
	}
}
