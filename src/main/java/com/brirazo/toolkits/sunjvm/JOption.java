/*
 * Holds one process-wide property store, built in the single enum constant's constructor from
 * environment variables and system properties, then extended by loadLocal and loadExtra with
 * configuration text. Every read goes through getEnv, which looks a key up under the current mode
 * name as profile and otherwise tries the same key prefixed "extprop.". The typed getters convert
 * that string and return their default when it is null. The mode in sysMode and its lowercase name
 * in sysXMode select the profile, so setRunMode or loadLocal should run before reads that depend
 * on per-mode values. resolve expands ${...} placeholders against the whole store plus an optional
 * caller map.
 */
package com.brirazo.toolkits.sunjvm;

import com.brirazo.AppSocial;
import com.brirazo.RunModel;
import com.brirazo.ShareLogit;
import com.brirazo.toolkits.FileTool;
import com.brirazo.toolkits.StrsUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jodd.props.Props;
import jodd.typeconverter.Convert;
import jodd.util.StringUtil;

/** 
 *系统选项
 */
public enum JOption implements AppSocial {
    /**
     * The only constant; its constructor runs once when the enum is initialized and fills the
     * store, so every caller shares the same properties and mode.
     */
    OPTION("OPTION::属性选项");
    /**
     * 内部属性集合
     */
    private Props myprops = null;
    
    /**
     * 当前系统运行模式
     */
    private RunModel sysMode=null;
    
    /**
     * 节点ID
     */
    protected String appNode="NODE";
    
    /**
     * 系套ID
     */
    protected String appSuite="SUITE";

    /**
     * 当前运行模式名称
     */
    protected String sysXMode="develop";
      
    /**
     * 获取本地属性
     * @return
     */
    public Props props(){
    	return myprops;
    }
    
    /**
     * 测试变量
     * @param pkey
     * @return
     */
    public boolean hasEnv(String pkey) {
    	// Presence means getEnv returned non-null; a key stored as blank counts as present only
    	// when its "extprop."-prefixed key exists.
    	return getEnv(pkey)!=null;
    }
    
  
    /**
     * 获取属性值
     * @param pkey
     * @return
     */
    public String getEnv(String pkey) {
    	// The current mode name is passed as the profile for this lookup.
    	String v=myprops.getValue(pkey,sysXMode);
    	if(StringUtil.isNotBlank(v))return v;
    	// A blank or missing value retries under the prefix, e.g. getEnv("port") then reads
    	// "extprop.port"; that second result is returned as is, even when null or blank.
    	pkey="extprop."+pkey;
    	return myprops.getValue(pkey,sysXMode);
    }    
  
    /**
     * 获取属性值
     * @param pkey
     * @param value
     * @return
     */
    public String getEnv(String pkey, Object value){
        // Any non-null stored value, even an empty one, wins over the default, which is only
        // converted with toString when both lookups give null.
        String saved=getEnv(pkey);
        if(saved !=null) return saved;
        return value.toString();
    }
    
    /**
     * 获取整型属性值
     * @param pkey
     * @return
     */  
    public int intEnv(String pkey){
    	  // The one-argument getters use 0 for numbers, null for strings and false for booleans as
    	  // defaults.
    	  return this.intEnv(pkey,0);
    }    
    
    /**
     * 获取字符串属性值
     * @param pkey
     * @return
     */          
    public String strEnv(String pkey){
  	    return this.strEnv(pkey,null);
    }

    /**
     * 获取长整型属性值
     * @param pkey
     * @return
     */    
    public long longEnv(String pkey){
  	  return this.longEnv(pkey,0);
    }
    
    /**
     * 获取布尔类型属性值
     * @param pkey
     * @return
     */     
    public boolean boolEnv(String pkey){
  	  return this.boolEnv(pkey,false);
    }

    /**
     * 获取浮点数属性值
     * @param pkey
     * @return
     */    
    public double doubleEnv(String pkey){
  	  return this.doubleEnv(pkey,0);
    }
    
    /**
     * 获取整型属性值
     * @param pkey
     * @param value
     * @return
     */     
  public int intEnv(String pkey, int value){
  	String eval=getEnv(pkey); 
  	// Convert returns the given default when the looked-up value is null.
  	return Convert.toInteger(eval,value);              
  }
    
  /**
    * 获取字符串属性值
    * @param pkey
    * @param value
    * @return
    */    
  public String strEnv(String pkey, String value){
  	String eval=getEnv(pkey);     
  	return Convert.toString(eval,value);              
   }
  
  /**
   * 获取长整型属性值
   * @param pkey
   * @param value
   * @return
   */     
 public long longEnv(String pkey, long value){
 	String eval=getEnv(pkey); 
 	return Convert.toLong(eval,value);        
 }
   
 /**
  * 获取布尔类型属性值
  * @param pkey
  * @param value
  * @return
  */      
  public boolean boolEnv(String pkey, boolean value){
      	String eval=getEnv(pkey); 
      	return Convert.toBoolean(eval,value);   
  }

  /**
   * 获取浮点数属性值
   * @param pkey
   * @param value
   * @return
   */  
  public double doubleEnv(String pkey, double value){
    	String eval=getEnv(pkey);     
    	return Convert.toDouble(eval,value); 
   }
  
  /**
   * 设置属性值
   * @param pkey
   * @param value
   */
  public void setEnv(String pkey,Object value){
	  // A null value is stored as an empty one without logging, so the key reads as missing; any
	  // other value logs the old and new value before being stored as its string.
	  if(value==null)
	      myprops.setValue(pkey,"");
      else{      
	    StringBuffer logmsg=new StringBuffer("属性[");
	    logmsg.append(pkey).append("]( ");
	    // The old value is read through getEnv, so the log shows what a reader would have seen,
	    // including an extprop value or null.
	    logmsg.append(getEnv(pkey));
	    logmsg.append(") => ("+value);
	    ShareLogit.print(logmsg.append(")"));
	    myprops.setValue(pkey,value.toString());
       }
}

	/**
	 * 判断是否是Linux
	 */
	public final boolean isLinux(){
		String osname =this.getEnv("os.name");
		// Matches only when "nux" appears after the first character, e.g. "Linux" gives index 2.
		return osname.indexOf("nux")>0;
	}
    
	/**
	 * 设置当前运行模式
	 * @param newmode
	 */
	public final void setRunMode(String newmode){
		this.sysMode=RunModel.parse(newmode);
		// The lowercased toString of the parsed mode becomes both the profile used by getEnv and
		// the active profile of the store.
		sysXMode=this.sysMode.toString().toLowerCase();
		myprops.setActiveProfiles(sysXMode);
	}
   
	/**
	 * 获取当前运行模式
	 * @return
	 */
	public final RunModel getRunMode(){
		return this.sysMode;
	}   

   /**
    * 测试环境
    * @return
    */
   public final boolean ifTesting(){
	   // These checks compare against the enum constants; sysMode starts as Develop in the
	   // constructor.
	   return this.sysMode ==RunModel.Testing;
   }
   
   /**
    * 线上正式环境
    * @return
    */
   public final boolean ifProduct(){
	   return this.sysMode==RunModel.Product;
   }

   /**
    * 线下开发环境
    * @return
    */
   public final boolean ifDevelop(){
	   return this.sysMode==RunModel.Develop;
   }
   
   /**
    *内部模拟环境
    * @return
    */
   public final boolean ifRelease(){
	   return this.sysMode==RunModel.Release;
   }
   
      /**
    * 实体解析处理
    * @param result
    * @return
    */
   public String resolve(String result){
      return resolve(result,null);   
   }
   
	  /**
	   * 实体解析处理
	   * @param result
	   * @param valmap
	   * @return
	   */
	  public String resolve(String result,Map<String, ?> valmap){
		    int string_replaced=0;
		    // The dictionary is every extracted property with the caller's map put over it, so a
		    // caller key overrides a stored key of the same name.
		    Map<String,Object> merged=new HashMap<String,Object>();
		    myprops.extractProps(merged);
		    if(valmap!=null){
		    	merged.putAll(valmap);
		    }
			String S="\\.|\\:|\\/";
			String X="[a-zA-Z0-9]|\\_";
			// Placeholders handled are ${name}, ${name:text} and ${name:$other}.
			String model="\\$\\{(X)(X|\\.)*(\\:(\\$)?(X|SS)*)?\\}";
			String regex=StrsUtil.replace(model,"X",X);
			regex=StrsUtil.replace(regex,"SS",S.trim());
			Pattern pattern=Pattern.compile(regex);
			Matcher matched=pattern.matcher(result);
			boolean changed=Boolean.TRUE;
			String tmpstr=result;
			// Each pass scans the text as it stood when the pass began while replacements go into
			// tmpstr; any replacement triggers another pass, so values holding placeholders expand
			// later, e.g. with a=${b} and b=x, ${a} becomes ${b} and then x.
			while(changed){
				changed=Boolean.FALSE;
				while(matched.find()){
					    String group=matched.group();
					    int length=group.length()-1;
						// Strips the leading "${" and trailing "}", e.g. "${db.host:local}" gives
						// "db.host:local".
						String propkey=group.substring(2,length);
						if(propkey.indexOf(":")!=-1){
							// Splits at the first colon, so "a:b:c" gives key "a" and fallback
							// "b:c".
							int index=propkey.indexOf(":");
							String propval=propkey.substring(index+1);
							propkey=propkey.substring(0,index);
							if(merged.containsKey(propkey)){
								changed=Boolean.TRUE;
								propval=merged.get(propkey).toString();
								string_replaced++;
								tmpstr=StrsUtil.replace(tmpstr,group,propval);
							}else{
								// A fallback of the form $other names a second key; if that key is
								// also missing the placeholder is left untouched.
								if(propval.startsWith("$")){
									propkey=propval.substring(1);
									if(merged.containsKey(propkey)){
										changed=Boolean.TRUE;
										propval=merged.get(propkey).toString();
										string_replaced++;
										tmpstr=StrsUtil.replace(tmpstr,group,propval);
								    }
								}else{
									// A literal fallback is used as is, so ${x:} with x missing
									// removes the placeholder.
									changed=Boolean.TRUE;
									string_replaced++;
									tmpstr=StrsUtil.replace(tmpstr,group,propval);
								}
							}
						}else{ 
							   // Without a fallback an unknown key keeps its placeholder in the
							   // output.
							   if(merged.containsKey(propkey)){
								   changed=Boolean.TRUE;
								   string_replaced++;
								   String propval=merged.get(propkey).toString();
								   tmpstr=StrsUtil.replace(tmpstr,group,propval);
							   }
						}
				}
				 // A new matcher over the updated text is built only after a pass that changed
				 // something; otherwise the loop ends.
				 if(changed==Boolean.TRUE)
				   matched=pattern.matcher(tmpstr);			
			}
			/**
			 * 输出解析信息
			 */
			if(!result.equals(tmpstr)){				  
			  // The log gives replacement count, dictionary size and both lengths, then the text
			  // before and after, each under a bar padded with "*" to width 86.
			  int keep_len=86;
			  StringBuffer compare=new StringBuffer();
			  compare.append("字符串发生解析过程[");
			  String after="After-Resolve";
			  String before="Before-Resolve";
			  String afterbar=StrsUtil.padboth(keep_len,after,"*");
			  String beforebar=StrsUtil.padboth(keep_len,before,"*");
			  compare.append("CNT="+string_replaced);
			  compare.append(",DICT="+merged.size());
			  compare.append(",SIZE="+result.length());
			  compare.append(",NSIZE="+tmpstr.length());
			  compare.append("]\r\n").append(beforebar);
			  compare.append("\r\n").append(result);
			  compare.append("\r\n").append(afterbar);
			  compare.append("\r\n").append(tmpstr);
			  ShareLogit.print(compare.toString());
			}
            // The result is trimmed even when no placeholder matched.
            return tmpstr.trim();
	  }
   
    /**
	 * 构造函数
	 */
  private JOption(String label){
	  // Environment variables are loaded first and system properties second, so a system property
	  // replaces an environment variable of the same name.
	  myprops =new Props();
      this.sysMode=RunModel.Develop;
      myprops.load(System.getenv()); 
      myprops.load(System.getProperties());
      Properties props=System.getProperties();
      for(Object x:props.keySet()){
    	 String key=String.valueOf(x);
    	 String o=props.getProperty(key);
    	 // A system property named X plus a key overrides that key only when it already exists,
    	 // e.g. XPROJ_HOME=/srv replaces PROJ_HOME but creates nothing when PROJ_HOME is absent.
    	 if( key.startsWith("X")){ 
    		 String rkey=key.substring(1);
    		 if(myprops.getValue(rkey)!=null)
    		    myprops.setValue(rkey,o);
    	  }
      }
      // These JVM-wide settings are written after loading, so the store keeps whatever values it
      // read before; the two network timeouts are 2000 milliseconds.
      System.setProperty("user.timezone","GMT+8");
      String orakey="oracle.jdbc.V8Compatible";
      System.setProperty(orakey,"true");
      String drtkey="sun.net.client.defaultReadTimeout";
      String dctkey="sun.net.client.defaultConnectTimeout";
      System.setProperty(drtkey,"2000");
      System.setProperty(dctkey,"2000");
      // judgeHome runs only when neither source defined PROJ_HOME; a blank value skips it but
      // still triggers the warning below.
      if(myprops.getValue("PROJ_HOME")==null)
    	  judgeHome();
      if(StringUtil.isBlank(myprops.getValue("PROJ_HOME")))
    	  System.err.println("没有设置${PROJ_HOME}变量,请检测系统环境");
      String csep=File.pathSeparator;  
      // Each class path entry, split on the platform path separator, is logged.
      String cpaths=props.getProperty("java.class.path");
      String[] patharr=StrsUtil.split(cpaths,csep);
      for(int idx=0;idx<patharr.length;idx++){
    	  ShareLogit.print("LoadJarName:="+patharr[idx]);
      }
  }
  
  /**
   * 加载本地变量
   * @param inipath
   */
  public final void loadLocal(String inipath){
  	try{	
	 	  String path=inipath.trim();
	 	  // The default file name drops leading slashes and adds "/def-", e.g. "/conf/app.ini"
	 	  // becomes "/def-conf/app.ini".
	 	  String path2=inipath.trim();
	 	  while(path2.startsWith("/"))
          path2=path2.substring(1);
	 	  path2="/def-"+path2;
	 	  String cfgtext=JConfig.strLocal(path.trim());
	 	  String cfgtext2=JConfig.strLocal(path2.trim());
	 	  // With no main text only the default text is loaded, and identical texts are loaded
	 	  // once.
	 	  if(StringUtil.isEmpty(cfgtext)){
	 		  myprops.load(cfgtext2);
	 	  }else{
	 	    if(cfgtext.equals(cfgtext2))
	 	       myprops.load(cfgtext);
	 	    else{
	 	       // Both files differ, so the main file is loaded over the "def-" file: its keys,
	 	       // base and per-mode alike, replace the default ones.
	 	       if(cfgtext2!=null)
	 	          myprops.load(cfgtext2);
	 	       myprops.load(cfgtext);
	 	    }
	 	  }
	 	  Map<String, ?> extmap=new HashMap<String, Object>();
	 	  myprops.<String>extractProps(extmap);
	 	  // Only keys equal to one of these six groups, or starting with one followed by a dot,
	 	  // are logged, e.g. "global.node" is logged and "db.url" is not.
	 	  Set<String> tests=new HashSet<String>();
	 	  tests.add("magent");
	 	  tests.add("global");
	 	  tests.add("spring");
	 	  tests.add("zkload");
	 	  tests.add("monite");
	 	  tests.add("extprop");
	 	  for(String propname:extmap.keySet()){	 		  
	 	      if(propname.indexOf(".")==-1){
	 	    	  if(tests.contains(propname)){
	 	    		  StringBuffer logmsg=new StringBuffer("Local属性[");
		 	    	  logmsg.append(propname).append("] => ");
		 	    	  Object propvalue=extmap.get(propname);
		 	    	  ShareLogit.print(logmsg.append(propvalue));
	 	    	  }
	 	    	 continue; 
	 	      }
	 		  String prefix=propname.substring(0,propname.indexOf("."));
	 		  if(tests.contains(prefix)){
	 	    	  StringBuffer logmsg=new StringBuffer("Local属性[");
	 	    	  logmsg.append(propname).append("] => ");
	 	    	  Object propvalue=extmap.get(propname);
	 	    	  ShareLogit.print(logmsg.append(propvalue));	 	    		  
	 	      }
	 	  }
	 	  
	 	 // A missing global key keeps the current node, suite or mode.
	 	 this.appNode=Convert.toString(myprops.getValue("global.node"),appNode);
	 	 this.appSuite=Convert.toString(myprops.getValue("global.suite"),appSuite);
	 	 this.sysXMode=Convert.toString(myprops.getValue("global.xmode"),sysXMode);
	 	 this.sysMode=RunModel.parse(sysXMode);
	 	 // NODE and SUITE are written back so ${NODE} and ${SUITE} resolve, and the mode from
	 	 // global.xmode becomes the active profile.
	 	 myprops.setValue("NODE",appNode);
	 	 myprops.setValue("SUITE",appSuite);
	 	 myprops.setActiveProfiles(sysXMode);
	 	ShareLogit.print("系统[NODE="+this.appNode+",SUITE="+this.appSuite+",XMode="+this.sysXMode+"]");
	 	// This is only a warning; a node of another length is kept.
	 	if(appNode.length()!=4)
	 		ShareLogit.warn("系统[NODE="+this.appNode+"]最佳设置成长度为4的字符串或者数字串");	 	
  	   }catch(Throwable throwed){
  		// Any failure is printed and swallowed, leaving whatever was loaded before it in place.
  		throwed.printStackTrace();
  	}
  }
  
  /**
   * 加载
   * @param iniconf
   */
  public final void loadExtra(String iniconf){
	  // The text is parsed twice, into the shared store and into a fresh Props, so only keys from
	  // this text are copied to system properties and logged.
	  Props newps=new Props();
	  newps.load(iniconf);
	  myprops.load(iniconf);
	  Map<String,String> extmap=new HashMap<String, String>();
	  newps.extractProps(extmap);
	  for(String propname:extmap.keySet()){
	  	  String propvalue=extmap.get(propname);
		  System.setProperty(propname,propvalue);
		  StringBuffer logmsg=new StringBuffer("Extra属性[");
		  logmsg.append(propname).append("] => ");
		  ShareLogit.print(logmsg.append(propvalue));
		}
  }
  
  /**
   * 设置项目目录
   */
  void judgeHome(){
	  String webhttp_final=null;
	  List<String> places=new LinkedList<String>();
	  List<String> testcp=new LinkedList<String>();
	  places.add("resin.home");
	  places.add("resin.root");
	  places.add("catalina.home");
	  places.add("catalina.base");
	  // The first non-blank system property (else environment variable) in list order decides
	  // the server home.
	  for(String place:places){
		  String check=System.getProperty(place,System.getenv(place));
		  if(StringUtil.isNotBlank(check)){
			  webhttp_final=check.trim();
			  break;
		  }
	  }
	  // Without a server home nothing is set.
	  if(StringUtil.isNotBlank(webhttp_final)){
		  String sep=File.separator;
		  // Subfolders are tried in this order and the first existing one becomes both PROJ_HOME
		  // and PROJ_BASE, e.g. catalina.home=/opt/t gives /opt/t/webapps when only that folder
		  // exists.
		  testcp.add(webhttp_final+sep+"root");
		  testcp.add(webhttp_final+sep+"webs");
		  testcp.add(webhttp_final+sep+"webroot");
		  testcp.add(webhttp_final+sep+"webapps");
		  for(String tspath:testcp){
			  if(FileTool.exist_file(tspath)){
				  this.myprops.setValue("PROJ_HOME", tspath);
				  this.myprops.setValue("PROJ_BASE", tspath);
				  break;
			  }
		  }
	  }
  }

}
