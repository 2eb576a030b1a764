package com.brirazo.toolkits;

import com.brirazo.ShareLogit;

import java.lang.reflect.Field;

import net.vidageek.mirror.dsl.Mirror;

/**
 * 提供有关函数调用的相关方法
 * 
 * 
 */
public final class CallUtil {
	/**
	 * 函数有参数无返回的回调函数调用前后支持try.catch
	 * @see public static final boolean paramCall(ParamTask run, boolean printe, Object... params)
	 */
	public interface ParamTask {
		public void run(final Object... params) throws Throwable;
	}
	
	/**
	 * 函数无参数无返回的回调函数调用前后支持try.catch
	 * @see public static final boolean maskCall(MaskTask run)
	 */
	public interface MaskTask {
		public void run() throws Throwable;
	}
	
	/**
	 * 函数无参数但有返回的回调函数调用前后支持try.catch
	 * @see public static final <T> T valCall(ValTask<T> run, T def, boolean printe)
	 * @see public static final <T> T valCall(ValTask<T> run, boolean printe)
	 */
	public interface ValTask<E> {
		public E run() throws Throwable;
	}
	
	/**
	 * 函前无参数无返回的回调函前调用,带try...catch捕获异常(默认不输出异常)
	 * @param run			执行主体run(<font color="red">不能为null</font>)
	 * @return				返回操作结果(参数无效or存在异常=false,否则=true)
	 */
	public static final boolean runCall(Runnable run) {
		return runCall(run, false);
	}
	
	/**
	 * 函前无参数无返回的回调函前调用,带try...catch捕获异常(默认不输出异常)
	 * @param run			执行主体run(<font color="red">不能为null</font>)
	 * @param printe		打印报错信息[true - 打印,false - 不打印](缺省不打印)
	 * @return				返回操作结果(参数无效or存在异常=false,否则=true)
	 */
	public static final boolean runCall(Runnable run, boolean printe) {
		if (run == null) {
			return false;
		}
		try {
			// Any Throwable, Errors included, is swallowed here. Only printe decides whether it is
			// logged.
			run.run(); return true;
		} catch (Throwable t) {
			if (printe) ShareLogit.error(t);
			return false;
		}
	}
	
	/**
	 * 函前无参数无返回的回调函前调用,带try...catch捕获异常(默认不输出异常)
	 * @param run			执行主体run(<font color="red">不能为null</font>)
	 * @return				返回操作结果(参数无效or存在异常=false,否则=true)
	 */
	public static final boolean maskCall(MaskTask run) {
		return maskCall(run, false);
	}
	
	/**
	 * 函前无参数无返回的回调函前调用,带try...catch捕获异常(默认不输出异常)(缺省不打印)
	 * @param run			执行主体run(<font color="red">不能为null</font>)
	 * @param printe		打印报错信息[true - 打印,false - 不打印]
	 * @return				返回操作结果(参数无效or存在异常=false,否则=true)
	 */
	public static final boolean maskCall(MaskTask run, boolean printe) {
		if (run == null) {
			return false;
		}
		try {
			run.run(); return true;
		} catch (Throwable t) {
			if (printe) ShareLogit.error(t);
			return false;
		}
	}
	
	/**
	 * 函前无参数无返回的回调函前调用,带try...catch捕获异常(默认不输出异常)
	 * @param run			执行主体run(<font color="red">不能为null</font>)
	 * @return				返回操作结果(参数无效or存在异常=false,否则=true)
	 */
	public static final boolean unchecked(MaskTask run) {
		return maskCall(run, false);
	}
	
	/**
	 * 函前无参数无返回的回调函前调用,带try...catch捕获异常
	 * @param run			执行主体run(<font color="red">不能为null</font>)
	 * @param printe		打印报错信息[true - 打印,false - 不打印](缺省不打印)
	 * @return				返回操作结果(参数无效or存在异常=false,否则=true)
	 */
	public static final boolean unchecked(MaskTask run, boolean printe) {
		return maskCall(run, printe);
	}
	
	/**
	 * 函前无参数无返回的回调函前调用,异常包装为RuntimeException抛出
	 * @param run			执行主体run(<font color="red">不能为null</font>)
	 * @return				返回操作结果(参数无效=false,执行成功=true)
	 */
	public static final boolean runtime1(MaskTask run) {
		if (run == null) {
			return false;
		}
		try {
			run.run(); return true;
		} catch (Throwable t) {
			// Every failure, even a RuntimeException, is wrapped again, so callers find the
			// original exception as the cause.
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * 函前无参数但有返回的回调函前调用,异常包装为RuntimeException抛出
	 * @param run			执行主体run(<font color="red">不能为null</font>)
	 * @return				返回执行结果
	 */
	public static final <T> T runtime2(ValTask<T> run) {
		return runtime2(run, null);
	}
	
	/**
	 * 函前无参数但有返回的回调函前调用,异常包装为RuntimeException抛出
	 * @param run			执行主体run(<font color="red">不能为null</font>)
	 * @param def			run为null时返回参数
	 * @return				返回执行结果
	 */
	public static final <T> T runtime2(ValTask<T> run, T def) {
		if (run == null) {
			return def;
		}
		try {
			return run.run();
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * 函前无参数但有返回的回调函前调用
	 * @param run			执行主体run(<font color="red">不能为null</font>)
	 * @param printe		打印报错信息[true - 打印,false - 不打印]
	 * @return				返回执行结果
	 */
	public static final <T> T valCall(ValTask<T> run, boolean printe) {
		return valCall(run, null, printe);
	}
	
	/**
	 * 函前无参数但有返回的回调函前调用,带try...catch捕获异常
	 * @param run			执行主体run(<font color="red">不能为null</font>)
	 * @param def			函数失败后返回参数
	 * @param printe		打印报错信息[true - 打印,false - 不打印]
	 * @return				返回执行结果
	 */
	public static final <T> T valCall(ValTask<T> run, T def, boolean printe) {
		if (run == null) {
			return def;
		}
		try {
			return run.run();
		} catch (Throwable t) {
			if (printe) ShareLogit.error(t);
			// def is returned both for a null task and for a failed one. With a null def, neither
			// case can be told apart from a task that returned null.
			return def;
		}
	}
	
	/**
	 * 函前有参数但无返回的回调函前调用,带try...catch捕获异常(允许重载参数)
	 * @param run			执行主体run(<font color="red">不能为null</font>)
	 * @param printe		打印报错信息[true - 打印,false - 不打印](缺省不打印)
	 * @param params		函数前置参数(可以为多个, 也可以是数组[Object...])
	 * @return				返回操作结果(参数无效or存在异常=false,否则=true)
	 */
	public static final boolean paramCall(ParamTask run, boolean printe, Object... params) {
		if (run == null) {
			return false;
		}
		try {
			// params is passed as-is, so a single Object[] argument reaches run as that array
			// itself.
			run.run(params);
			return true;
		} catch (Throwable t) {
			if (printe) ShareLogit.error(t);
			return false;
		}
	}
	
	/**
	 * 获取调用者的类名和函数名
	 * @return				调用者信息
	 */
	public static String callerInfo() {
		// Passing 1 skips this overload's own frame, so the caller of callerInfo() is reported.
		return callerInfo(1, false);
	}
	
	/**
	 * 获取调用者函数之上的类名和函数名
	 * @param level			father
	 * @return				调用者信息
	 */
	public static String callerInfo(int level) {
		return callerInfo(1 + level, false);
	}
	
	/**
	 * 获取调用者函数之上的类名和函数名
	 * @param level			father
	 * @param extend		是否附带行号
	 * @return				调用者信息
	 */
	public static String callerInfo(int level, boolean extend) {
		StackTraceElement[] upc = Thread.currentThread().getStackTrace();
		StringBuilder buf = new StringBuilder();
		// Index 0 is getStackTrace and 1 is this method, so 2 is its direct caller. A level deeper
		// than the stack throws ArrayIndexOutOfBoundsException.
		StackTraceElement stack = upc[2 + level];
		buf.append("类=").append(stack.getClassName());
		buf.append(".").append(stack.getMethodName());
		if (extend == Boolean.FALSE) {
			// The short form looks like "类=pkg.Cls.method()". The extended form is
			// "类=pkg.Cls.method(行号=42)" followed by padding spaces.
			return (buf.append("()")).append("").toString();
		}
		buf.append("(行号=").append(stack.getLineNumber());
		return (buf.append(")")).append("       ").toString();
	}
	
	/**
	 * 通过反射获取对象的字段值
	 * @param obean	对象实例
	 * @param field	字段名
	 * @return	返回字段值
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getField(Object obean, String field) {
		
		// This is only checked when assertions are enabled. Otherwise a null object fails inside
		// the try and null is returned.
		assert(obean != null) : "对象为空";
		
		try {
			// 获取类
			Class<?> clazz = obean.getClass();
			// 取字段
			Field refer = clazz.getDeclaredField(field);
			// 允许访问私有字段
			refer.setAccessible(true);
			// 返回字段值
			return (T) refer.get(obean);
		} catch (Throwable throwed) {
			throwed.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取调用者函数之上的类(由StackWalker取得)
	 * @return	Class<?>
	 */
	public static Class<?> callerClass() {
		return callerClass(1);
	}
	
	/**
	 * 获取调用者函数之上的类(由StackWalker取得)
	 * @param level	father
	 * @return	Class<?>
	 */
	public static Class<?> callerClass(int level) {
		// Frame 0 is this method and 1 is its caller; callerClass() passes 1 to skip its own
		// frame. FileTool treats a null result as the end of the stack.
		return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(s -> s.skip(1 + level)
				.findFirst().map(StackWalker.StackFrame::getDeclaringClass).orElse(null));
	}
	
	/**
	 * 获取调用者函数之上的函数名
	 * @return
	 */
	public static String callerMethod() {
		return callerMethod(1);
	}
	
	/**
	 * 获取调用者函数之上的函数名
	 * @return
	 */
	public static String callerMethod(int level) {
		Thread thread = Thread.currentThread();
		return thread.getStackTrace()[2 + level].getMethodName();
	}
	
	/**
	 * 检测类方法只允许给指定类调用
	 * @param clazz
	 */
	public static void checkCaller(Class<?> clazz) {
		// Level 2 is the caller of the method that invoked checkCaller. A guarded method calls
		// checkCaller(Allowed.class), and only code in exactly that class, not a subclass, gets
		// through.
		if (callerClass(2).equals(clazz) == false) {
			String error = "当前方法调用受到限制来自与类[";
			error += clazz.getSimpleName() + "]";
			throw new RuntimeException(error.trim());
		}
	}
	
	/**
	 * 生成函数调用堆栈
	 * @return
	 */
	public static String dumpStack() {
		Thread thread = Thread.currentThread();
		StringBuilder buf = new StringBuilder();
		buf.append("函数调用栈如下:").append("\r\n");
		StackTraceElement[] upc = thread.getStackTrace();
		// Starting at 2 skips getStackTrace and dumpStack. Entry 0 is the caller of dumpStack,
		// which is printStack when it is called through that method.
		for (int i = 2; i < upc.length; i++)
		{
			// Line breaks are CRLF and come before every entry except the first.
			buf.append(i<=2 ? "" : "\r\n");			// 如果大于一行则补一个回车
			String FMT = "\t栈[%d] 函数:%-60s" + "行号:%d";	// %-60s表示60个字符宽度左对齐
			int linenum = upc[i].getLineNumber();
			String cname = upc[i].getClassName();
			String mname = upc[i].getMethodName();
			buf.append(String.format(FMT,
					(i-2), cname + "."+mname+"()", linenum));
		}
		return buf.append(" \t--<END_OF_STACK").toString();
	}
	
	/**
	 * 打印函数调用堆栈
	 */
	public static void printStack() {
		System.err.println(dumpStack());
	}
	
	/**
	 * 通过类名建立类实例
	 * @param clazz						转换类名
	 * @return							对象实例
	 */
	public static final <T> T newIns(String clazz) {
		Class<T> cls = loadClass(clazz);
		// An unknown name makes loadClass return null, which then fails inside newIns and is
		// thrown as a RuntimeException.
		return newIns(cls, false);
	}
	
	/**
	 * 通过类建立实例
	 * @param clazz						转换类
	 * @return							对象实例
	 */
	public static final <T> T newIns(Class<T> clazz) {
		return newIns(clazz, false);
	}
	
	/**
	 * 通过类建立实例
	 * @param clazz						转换类
	 * @param ignore					忽略错误[true - 返回null,false - 抛出错误]
	 * @return							对象实例
	 */
	public static final <T> T newIns(Class<T> clazz, boolean ignore) {
		try {
			// step.1 建立类实例
			return clazz.newInstance();
		} catch (Throwable t) {
			if (ignore == Boolean.TRUE) {
				return null;
			}
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * 通过类名获取一个类对象
	 * @param clazz						类名[包含包路径](可以为null)
	 * @return							返回类对象
	 */
	public static final <T> Class<T> loadClass(String clazz) {
		return loadClass(clazz, false);
	}
	
	/**
	 * 使用Mirror将类名转换为一个Class<?>
	 * @param clazz						类名[包含包路径](可以为null)
	 * @param ignore					出错处理[false - 返回null,true - 抛出错误]
	 * @return							返回类对象
	 */
	@SuppressWarnings("unchecked")
	static final <T> Class<T> loadClass(String clazz, boolean ignore) {
		try {
			// step.1 将类名转换为类
			Mirror mirror = new Mirror();
			Class<?> nclass = mirror.reflectClass(clazz);
			// step.2 返回转换结果
			return (Class<T>) nclass;
		} catch (Throwable t) {
			// The flag is read the opposite way from newIns: false returns null, true throws.
			if (ignore == Boolean.FALSE) {
				return null;
			}
			throw new RuntimeException(t);
		}
	}
}
