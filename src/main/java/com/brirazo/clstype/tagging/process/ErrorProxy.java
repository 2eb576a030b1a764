/*
 * Keeps a process-wide registry that maps integer error codes to explanation text, plus
 * per-environment overrides. Both maps are static ConcurrentHashMaps shared by every caller, and
 * the code table is seeded with SUCCESS (0). Codes enter through registMore or proxyExplain, which
 * reads the public @ErrorTarget fields of an @ErrorCodec subclass through reflection. The
 * errnoExplain overloads check the environment override first, then the base code, then fall back
 * to the caller's message or the code's decimal string.
 */
package com.brirazo.clstype.tagging.process;

import com.brirazo.ShareLogit;
import com.brirazo.clstype.tagging.ErrorCodec;
import com.brirazo.clstype.tagging.ErrorTarget;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ErrorProxy {
	public final static int SUCCESS = 0;
	
	/**
	 * Environment overrides are keyed "<code>/<env>", so code 1001 in env dev uses the key
	 * "1001/dev".
	 */
	static Map<String, String> envhash = new ConcurrentHashMap<String, String>();
	static Map<Integer, String> errhash = new ConcurrentHashMap<Integer, String>();
	static {
		errhash.put(SUCCESS, "业务操作成功");
	}
	
	public final static String errnoExplain(int errno) {
		String explain = errhash.get(errno);
		String backup = String.valueOf(errno);
		return explain != null ? explain : backup;
	}
	/**
	 * Unlike the one-argument form, an unregistered code yields errmsg when errmsg is non-null, so
	 * errno 7 with errmsg "timeout" returns "timeout".
	 */
	public static String errnoExplain(int errno, String errmsg) {
	    if (errhash.containsKey(errno))
	        return errhash.get(errno);
	    String backup = String.valueOf(errno);
	    return errmsg != null ? errmsg : backup;
    }
	
	public final static String errnoExplain(String env, int errno) {
    	String rkey = errno + "/" + env;
    	String explain = envhash.get(rkey);
    	String backup = errnoExplain(errno);
    	return explain != null ? explain : backup;
    }
    public final static String errnoExplain(String env, int errno, String errmsg) {
        String rkey = errno + "/" + env;
        String explain = envhash.get(rkey);
        String backup = errnoExplain(errno, errmsg);
        return explain != null ? explain : backup;
    }
	
	private final static String FORMATS = "错误解析[%s.%s:%d/%s]  ->   %s";
	public static void registMore(String err, String exp) {
        int eno = Integer.valueOf(err);
        errhash.put(eno, exp);
        ShareLogit.print(String.format(FORMATS, ErrorProxy.class.getName(), "regist", eno, err, exp));
    }
	/**
	 * Adds an environment override only when the base code is already registered; otherwise the
	 * call does nothing. A non-numeric err throws NumberFormatException from Integer.valueOf.
	 */
	public static void registMore(String err, String env, String exp) {
        int eno = Integer.valueOf(err);
        if (errhash.containsKey(eno)) {
            String ekey = eno + "/" + env;
            envhash.put(ekey, exp);
            ShareLogit.print(String.format(FORMATS, ErrorProxy.class.getName(), "regist", eno, ekey, exp));
        }
    }
	
	protected static void proxyExplain(Class<? extends ErrorProxy> define) {
		if (null == define || define == ErrorProxy.class) return;
		
		String sname = define.getSimpleName();
		if (define.isAnnotationPresent(ErrorCodec.class)) {
			Class<ErrorTarget> entryClazz = ErrorTarget.class;
			for (Field field : define.getDeclaredFields()) {
				if (! field.isAnnotationPresent(entryClazz)) continue;
				if (! Modifier.isPublic(field.getModifiers())) continue;
				try {
					// getInt(null) reads a static int field; an instance field or a non-int field
					// throws, and the catch logs that without stopping the scan.
					int errno = field.getInt(null);
					ErrorTarget entry = field.getAnnotation(entryClazz);
					errhash.put(errno, entry.value());
					ShareLogit.print(String.format(FORMATS, sname, field.getName(), errno,
	                        Integer.toHexString(errno), entry.value()));
				} catch (Exception e) {
					String name = field.getName();
		            StringBuilder logmsg = new StringBuilder("错误定义[");
		            logmsg.append(sname).append("." + name);
					ShareLogit.print(logmsg.append("]解析失败"), e);
				}
			}
		}
	}
}
