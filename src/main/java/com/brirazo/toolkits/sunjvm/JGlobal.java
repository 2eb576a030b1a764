/*
 * Holds process-wide runtime state in the GLOBAL constant: a metrics registry, a running flag and
 * two daemon threads started by the constructor. One thread calls System.gc every 30 seconds. The
 * other waits 30 seconds, then asks the log watcher every 5 seconds whether a new day has begun.
 * Path helpers build locations from ${PROJ_HOME}, ${LOGS_PATH} and ${PROJ_BASE} through JOption's
 * resolver, and the data, template and log paths are cached in static fields after their first
 * call. The app suite and node are read from JOption; when one is absent the code reports it but
 * does not stop.
 */
package com.brirazo.toolkits.sunjvm;

import com.brirazo.AppSocial;
import com.brirazo.logging.Loggers;
import com.brirazo.toolkits.TimeUtil;
import com.codahale.metrics.MetricRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基于JVM的全局属性
 */
public enum JGlobal implements AppSocial {
    GLOBAL("GLOBAL::运行环境");

    // 参数读取模块
    private JOption OPTION = JOption.OPTION;
    /**
     * Both daemon loops run while this is true. The code here only ever sets it to true, so the
     * loops last until the JVM exits, and the daemon flag keeps them from blocking that exit.
     */
    private AtomicBoolean STATUS = new AtomicBoolean(); // 初始化成员变量
    private static String tmp_log = null;
    private static String tmp_ptpl;
    private static String tmp_pdata;
    private MetricRegistry metrics;

    /**
     * 系统建立
     */
    JGlobal(String label) {
        STATUS.set(true);
        metrics = new MetricRegistry();
        // 初始化守护线程
        Thread gcdaemon = new Thread((new Runnable() {
            public final void run() {
                while (JGlobal.isRunning()) {
                    TimeUtil.block(30L * 1000L); // 30秒一次
                    System.gc();
                }
            }
        }));
        gcdaemon.setName("DAEMON::GCC-IN-30-SECOND");
        gcdaemon.setDaemon(Boolean.TRUE);
        gcdaemon.start();
        // 初始化守护线程（刷日志进程）
        Thread logdaemon = new Thread((new Runnable() {
            public final void run() {
                TimeUtil.block(30L * 1000L); // 30秒开始
                while (JGlobal.isRunning()) {
                    TimeUtil.block(5 * 1000L); // 5秒一次
                    Loggers.MANAGER.watcher().testNewDay();
                }
            }
        }));
        logdaemon.setName("DAEMON::LOG-WCH-5-SECOND");
        logdaemon.setDaemon(Boolean.TRUE);
        logdaemon.start();
    }

    /**
     * 获取应用集名称
     */
    public final static String appSuite() {
        // 存在异常侦测
        if (JGlobal.GLOBAL.OPTION.appSuite == null) {
            // A missing value only prints a stack trace; the method still returns, yielding the
            // string "null".
            String msg = "JVM虚拟机环境变量参数中";
            msg += "[APP_MODL]没有正确配置成功";
            (new Exception(msg)).printStackTrace();
        }
        return String.valueOf(JGlobal.GLOBAL.OPTION.appSuite);
    }

    /**
     * 获取应用节点编号
     */
    public final static String appNode() {
        // 存在异常侦测
        if (JGlobal.GLOBAL.OPTION.appNode == null) {
            String msg = "JVM虚拟机环境变量参数中";
            msg += "[APP_NODE]没有正确配置成功";
            (new Exception(msg)).printStackTrace();
        }
        return String.valueOf(JGlobal.GLOBAL.OPTION.appNode);
    }

    /**
     * 模板路径
     */
    public final static String tplData() {
        // Example: with PROJ_HOME resolving to /opt/app on a Unix host, this caches
        // /opt/app/data/tpl.
        if (tmp_ptpl == null) {
            String vsep = java.io.File.separator;
            String xdata = JGlobal.appData();
            tmp_ptpl = (xdata + vsep + "tpl");
            tmp_ptpl = JGlobal.resolve(tmp_ptpl);
        }
        return tmp_ptpl;
    }

    /**
     * 资源数据存储路径
     */
    public final static String appData() {
        if (tmp_pdata == null) {
            String vsep = java.io.File.separator;
            String xdata = "${PROJ_HOME}";
            tmp_pdata = (xdata + vsep + "data");
            tmp_pdata = JGlobal.resolve(tmp_pdata);
        }
        return tmp_pdata;
    }

    /**
     * 日志路径
     */
    public final static String appLogs() {
        if (tmp_log == null) {
            String vsep = java.io.File.separator;
            String logpath = "${LOGS_PATH}";
            // An unchanged result is taken to mean LOGS_PATH is undefined, so logs go under
            // PROJ_HOME; otherwise they go under LOGS_PATH. In both cases a logs subfolder is
            // appended.
            if (logpath.equals(JGlobal.resolve(logpath))) {
                String xdata = "${PROJ_HOME}";
                tmp_log = (xdata + vsep + "logs");
                tmp_log = JGlobal.resolve(tmp_log);
            } else { // 特定指定LOG日志路径
                String xdata = "${LOGS_PATH}";
                tmp_log = (xdata + vsep + "logs");
                tmp_log = JGlobal.resolve(tmp_log);
            }
        }
        return tmp_log;
    }

    /**
     * 基础路径
     */
    public final static String appBase() {
        return JGlobal.resolve("${PROJ_BASE}");
    }

    /**
     * 系统家目录
     */
    public final static String appHome() {
        return JGlobal.resolve("${PROJ_HOME}");
    }

    /**
     * 守护线程是否运行
     */
    public final static boolean isRunning() {
        return JGlobal.GLOBAL.STATUS.get();
    }

    /**
     * 全局解析
     * 
     * @param target
     */
    public final static String resolve(String target) {
        return JGlobal.GLOBAL.OPTION.resolve(target, null);
    }

    /**
     * 获取WEB的根路径
     *
     * @param loc
     */
    public final static String webHome(Class<?> loc) {
        String cname = "/" + loc.getName(); // 类的全名
        String check = cname.replace(".", "/") + ".class";
        // Uses an absolute resource name such as /com/x/App.class, so the lookup finds the class
        // file itself.
        java.net.URL uri = loc.getResource(check);
        String result = uri.getPath().substring(1); // 去掉前面的 / 信号
        int offset = result.lastIndexOf("classes");
        // Example: "/D:/proj/target/classes/com/x/App.class" loses its leading slash and is cut
        // before "classes" to "D:/proj/target", and the branch below returns "D:/proj". A path
        // like ".../app/WEB-INF/classes/..." returns ".../app".
        result = result.substring(0, offset - 1);
        // 获取可以出现的各种路径
        int len = result.length();
        if (result.endsWith("target")) {
            return result.substring(0, len - "target".length() - 1);
        } else if (result.endsWith("WEB-INF")) {
            return result.substring(0, len - "WEB-INF".length() - 1);
        }
        // Any layout where the part before "classes" does not end in target or WEB-INF is
        // rejected.
        throw new RuntimeException("未能识别的路径选项");
    }

    /**
     * 获取指标注册表
     */
    public static MetricRegistry metrics() {
        // Returns the single registry created in the constructor, which all callers share.
        return JGlobal.GLOBAL.metrics;
    }
}
