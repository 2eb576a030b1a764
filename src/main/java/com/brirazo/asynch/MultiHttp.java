/*
 * Singleton CTX sends GET and POST requests to a ring of remote base addresses and tries them in
 * order from okidx. get and post return the first reply with status 200 and record that remote in
 * tryidx. On a failure they set dofires and notify lock. A daemon thread wakes on that notify or
 * after its timed wait, pings the remotes starting from tryidx, and makes the first one that
 * answers the new okidx. By default GET tries every remote and POST tries only the preferred one.
 */
package com.brirazo.asynch;

import com.brirazo.clstype.jsonops.JSONDo;
import com.brirazo.toolkits.TimeUtil;
import com.brirazo.toolkits.Verifys;
import com.brirazo.toolkits.sunjvm.JGlobal;
import com.brinotra.logger.ServerLogit;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import jodd.http.HttpRequest;
import jodd.http.HttpResponse;
import jodd.util.URLCoder;

/**
 * 
 * 基于Jodd组件的实现多远端Http调用工具
 * - 需要感知目标服务可用性
 * 
 *
 */
public enum MultiHttp {
	/**单例操作接口**/
	CTX("多维Http调用工具实例");
	
	/**
	 * The field initializers have already run at this point, so lock exists before the checker
	 * thread uses it.
	 */
	MultiHttp(String label){
		this.setGetOnce(false);
		this.setPostOnce(true);
		this.remotes = new CopyOnWriteArrayList<String>();
		this.dofires = new AtomicBoolean();
		//后台检测线程: 被触发后依次探测远端, 找到可用项后设为优选项
		final Thread daemon = new Thread(()->{
			while(JGlobal.isRunning()){
				// notifyAll on lock from get or post cuts this wait short.
				TimeUtil.waiton(lock, 1000L);
				if(this.dofires.get()){
					int fidx = this.tryidx;
					int size = remotes.size();
					for(int i=0;i<size;i++){
						// Ring order from tryidx: with tryidx 2 and size 3, the remotes checked
						// are 2, 0, 1.
						int ckidx = (fidx + i) % size;
						String remote = remotes.get(ckidx);
						if(ping(remote)){
							this.okidx = ckidx;
							this.dofires.set(false);
							break;
						}
					}
					// If no remote answered, dofires stays true and the whole scan repeats on the
					// next wake. With no remotes registered, size is 0 and the scan also repeats.
					if(!this.dofires.get()){
						String remote = remotes.get(this.okidx);
						ServerLogit.info("Http-Ping-Set[" + remote + "]Result is Ok");
					}
				}
			}
		}, "MULTI-HTTP-CHECKOR-THREAD");
		daemon.setDaemon(true);
		daemon.start();
		// Starting with dofires true makes the first wake pick an initial okidx.
		this.dofires.compareAndSet(false, true);
	}

	/**正常状态码**/
	static int OK_STATUS = 200;
	/**优选项指向**/
	private int okidx = 0;
	/**最近调用成功项**/
	private int tryidx = 0;
	/**获取远端只请求一次**/
	private boolean getOnce;
	/**提交远端只请求一次**/
	private boolean postOnce;
	/**检测线程唤醒锁**/
	private final Object lock = new Object();	
	/**远端地址**/
	private List<String> remotes;
	/**存活检测**/	
	private AtomicBoolean dofires;
	
	//拼接查询参数
	public static final String URI(Map<String, ?> map){
		if(map.size() == 0) return "";
		StringBuffer vars = new StringBuffer();
		// Each entry becomes "&k=v" with k and v URL-encoded, and the leading "&" is cut. Null
		// gives "k=", a nested Map adds its own keys with the outer key dropped, and Set, List and
		// arrays repeat "k[]=item". Other objects become JSON text. For example, {a:"x", b:[1,2]}
		// gives "a=x&b[]=1&b[]=2", in the map's iteration order.
		for(String subkey : map.keySet()){
			Object subval = map.get(subkey);
			if(subval == null){
				vars.append("&").append(URLCoder.encodeQueryParam(subkey) + "=");
				continue;
			}
			if(subval instanceof Map){
				Map<?,?> refer = (Map<?,?>)subval;
				for(Object obkey : refer.keySet()){
					Object obval = refer.get(obkey);
					vars.append("&" + URLCoder.encodeQueryParam(String.valueOf(obkey)));
					vars.append("=" + URLCoder.encodeQueryParam(String.valueOf(obval)));
				}
				continue;
			}
			if(subval instanceof Set){
				Set<?> refer = (Set<?>)subval;
				for(Object item : refer){
					vars.append("&" + URLCoder.encodeQueryParam(subkey));
					vars.append("[]=" + URLCoder.encodeQueryParam(String.valueOf(item)));
				}
				continue;
			}
			if(subval instanceof List){
				List<?> refer = (List<?>)subval;
				for(Object item : refer){
					vars.append("&" + URLCoder.encodeQueryParam(subkey));
					vars.append("[]=" + URLCoder.encodeQueryParam(String.valueOf(item)));
				}
				continue;
			}
			if(subval instanceof String){
				vars.append("&" + URLCoder.encodeQueryParam(subkey));
				vars.append("=" + URLCoder.encodeQueryParam((String)subval));
				continue;
			}
			if(subval.getClass().isArray()){
				int len = Array.getLength(subval);
				for(int index=0; index<len; index++){
					Object item = Array.get(subval, index);
					vars.append("&" + URLCoder.encodeQueryParam(subkey));
					vars.append("[]=" + URLCoder.encodeQueryParam(String.valueOf(item)));
				}
				continue;
			}
			vars.append("&" + URLCoder.encodeQueryParam(subkey) + "=");
			vars.append(URLCoder.encodeQueryParam(JSONDo.export(subval)));
		}
		// Empty lists, sets, arrays and maps add nothing, so the text may be empty.
		return vars.length() == 0 ? "" : vars.toString().substring(1);
	}
	
	/**
	 * Http-Get-调用
	 * @param uri Http-远端uri请求路径
	 * @return 可能是Json字符串
	 */
	public String get(String uri){
		return get(uri, QParams.Empty);
	}
	/**
	 * Http-Get-调用
	 * @param uri Http-远端uri请求路径
	 * @param vars 查询参数列表
	 * @return 可能是Json字符串
	 */
	public String get(String uri, QParams vars){
		// okidx is copied to a local so that the checker thread changing it cannot shift the ring
		// partway through this loop.
		int okidx = this.okidx; //当前优选项
		int size = remotes.size(); //尺寸限界
		boolean need_fire = false; //需要触发
		
		for(int i=0;i<size;i++){
			// Example: with okidx 1 and size 3, the remotes are tried at 1, 2, 0.
			int idx = i + okidx;  //计算一个偏移id
			idx = idx % size;
			String pre = remotes.get(idx); //拼接前缀
			if(!uri.startsWith("/")) uri = "/" + uri; if(!pre.startsWith("http://") && !pre.startsWith("https://")) pre = "http://" + pre; //格式化
			String path = uri;
			// A null or empty vars adds no query string.
			if(vars != null && vars.size() >= 1){
				path = uri + "?" + URI(vars);
			}
			String last = pre + path; //拼接uri
			HttpResponse response = null;  //响应体
			HttpRequest request = HttpRequest.get(last);  //Get调用
			request.header("tool", "devtool");
			try{
				/** 发送请求 */
				response = request.send();
				response.charset("UTF-8");
				//过程状态处理
				if(response.statusCode() == OK_STATUS){
					this.tryidx = idx;
					return response.bodyText();
				}
				need_fire = true;
			}catch(Throwable throwed){
				need_fire = true;
			}
			//调用一次即停止
			if(this.getOnce){
				if(need_fire){
					this.dofires.compareAndSet(false, true); 
					synchronized(this.lock){
						this.lock.notifyAll(); //需要启动
					}
				}
				return null;
			}
		}
		
		// Reached only when every remote failed, or when none are registered. In the no-remote
		// case need_fire is false, so the checker is not woken.
		if(need_fire){
			this.dofires.compareAndSet(false, true); //需要启动
			synchronized(this.lock){
				this.lock.notifyAll();
			}
		}
		return null;
	}
	
	/**
	 * Http-Post-调用
	 * @param uri Http-远端uri请求路径
	 * @return 可能是Json字符串
	 */
	public String post(String uri, String data){
		return post(uri, data, QParams.Empty);
	}
	/**
	 * Http-Post-调用
	 * @param uri Http-远端uri请求路径
	 * @param vars 查询参数列表
	 * @return 可能是Json字符串
	 */
	public String post(String uri, String data, QParams vars){
		// Same failover as get, with a POST request and optional body text.
		int okidx = this.okidx; //当前优选项
		int size = remotes.size(); //尺寸限界
		boolean need_fire = false; //需要触发
		
		for(int i=0;i<size;i++){
			int idx = i + okidx;  //计算一个偏移id
			idx = idx % size;
			String pre = remotes.get(idx); //拼接前缀
			if(!uri.startsWith("/")) uri = "/" + uri; if(!pre.startsWith("http://") && !pre.startsWith("https://")) pre = "http://" + pre; //格式化
			String path = uri;
			if(vars != null && vars.size() >= 1){
				path = uri + "?" + URI(vars);
			}
			String last = pre + path; //拼接uri
			HttpResponse response = null;  //响应体
			HttpRequest request = HttpRequest.post(last);  //Post调用
			request.header("tool", "devtool");
			try{
				// A null data sends the POST with no body.
				if(data != null) request.bodyText(data);
				/** 发送请求 */
				response = request.send();
				response.charset("UTF-8");
				//过程状态处理
				if(response.statusCode() == OK_STATUS){
					this.tryidx = idx;
					return response.bodyText();
				}
				need_fire = true;
			}catch(Throwable throwed){
				need_fire = true;
			}
			//调用一次即停止
			if(this.postOnce){
				if(need_fire){
					this.dofires.compareAndSet(false, true); 
					synchronized(this.lock){
						this.lock.notifyAll(); //需要启动
					}
				}
				return null;
			}
		}
		if(need_fire){
			this.dofires.compareAndSet(false, true); //需要启动
			synchronized(this.lock){
				this.lock.notifyAll();
			}
		}
		return null;
	}	
	
	/**
	 * 远端可用性检测
	 * @param remote 检测地址
	 * @return true/false
	 */
	public boolean ping(String remote){
		HttpRequest request = HttpRequest.get(remote);
		HttpResponse response = null;
		try{
			response = request.send();
			return response.statusCode() == OK_STATUS;
		}catch(Throwable throwed){
			return false;
		}
	}
	
	/**
	 * Called from the constructor with false. Single-try mode is logged at warn level.
	 */
	public void setGetOnce(boolean once){
		Class<?> cls = this.getClass();
		this.getOnce = once;
		if(this.getOnce){
			ServerLogit.warn(cls.getName() + "|使用单次Get模式");	
		}else{
			ServerLogit.info(cls.getName() + "|使用多次Get模式");
		}
	}
	
	/**
	 * Called from the constructor with true. Multi-try mode is logged at warn level.
	 */
	public void setPostOnce(boolean once){
		Class<?> cls = this.getClass();
		this.postOnce = once;
		if(this.postOnce){
			ServerLogit.info(cls.getName() + "|使用单次Post模式");	
		}else{
			ServerLogit.warn(cls.getName() + "|使用多次Post模式");
		}
	}
	
	//添加远端地址
	public void addRemote(String remote){
		addRemote(remote, "/");
	}
	
	//添加远端地址
	public void addRemote(String remote, String module){
		// Trailing slashes are removed from remote and module gets a leading slash. Example:
		// ("host:80/", "api") stores "host:80/api", while module "/" stores just "host:80". An
		// address already in the list is not added again.
		Verifys.requireNotNull(remote);
		Verifys.requireNotNull(module);
		if(!module.startsWith("/")) module = "/" + module;
		//去除末尾斜杠
		int len;
		while(remote.endsWith("/")){
			len = remote.length() - 1;
			remote = remote.substring(0, len);
		}
		String target = remote + module;
		
		if("/".equalsIgnoreCase(module)){
			if(!remotes.contains(remote)){
				remotes.add(remote);
			}
		}else{
			if(!remotes.contains(target)){
				remotes.add(target);
			}
		}
	}
	
	/**
	 * Registers two remotes on the singleton and prints JSONDo.export(10). No request is sent.
	 */
	public static void main(String[] args){
		MultiHttp CTX = MultiHttp.CTX;
		CTX.addRemote("192.168.17.172:12345");
		CTX.addRemote("192.168.17.172:10011");
		
		System.out.println(JSONDo.export(10));
		
		for(int idx=0;idx<100;idx++){
		}
	}
}
