/*
 * Locates configuration text and tracks feature flags for the whole process. loadConfig reads
 * /define-conf.ini into JOption and, when the matching switches are on, activates the ZooKeeper
 * loader and the monitor. finalStrCfg then tries ZooKeeper first and falls back to classpath
 * resources, which strLocal searches as short name, then given path, then a def- default,
 * resolving placeholders in the text it finds. The XML and JSON variants parse that text and throw
 * when nothing is found. A set of enabled features, a set of configured features and a per-class
 * flag map let callers enable features, claim one-time setup and assert both states.
 */
package com.brirazo.toolkits.sunjvm;

import com.brirazo.AppSocial;
import com.brirazo.ShareLogit;
import com.brirazo.clstype.JSONDat;
import com.brirazo.clstype.JXMLDat;
import com.brirazo.logging.Loggers;
import com.brirazo.toolkits.FileTool;
import com.brirazo.toolkits.StrsUtil;
import com.brirazo.toolkits.special.JMonite;
import com.brirazo.toolkits.special.JZKLoad;

import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import jodd.util.StringUtil;

/**
 * 综合配置工具
 */
public enum JConfig implements AppSocial {
    CONFIG("CONFIG::综合配置");

    /**
     * Features known to be enabled; setEnable and doneConfig add to it, and isEnable and
     * checkConfig read it.
     */
    private HashSet<String> cfgset = new HashSet<String>(); // 初始化成员变量
    /**
     * Features whose setup has finished; only doneConfig adds to it.
     */
    private HashSet<String> cfgdone = new HashSet<String>(); // 初始化成员变量
    /**
     * One flag per class name for tryConfig.
     */
    Map<String, AtomicBoolean> cfglock = new ConcurrentHashMap<String, AtomicBoolean>();

    JConfig(String label) {
        /* 无处理逻辑 */
    }

    /**
     * 本地配置是否存在
     *
     * @param config
     */
    public final static boolean hasLocal(String config) {
        String trimed = config.trim();
        // Example: "conf/app.ini" checks "/app.ini" first, then "conf/app.ini"; a bare "app.ini"
        // checks "/app.ini", then "app.ini".
        int cindex = config.lastIndexOf("/");
        if (cindex < 0) {
            trimed = "/" + trimed;
        } else {
            trimed = config.substring(cindex);
        }
        if (FileTool.exist_resc(trimed)) {
            return Boolean.TRUE;
        }
        if (FileTool.exist_resc(config)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE; // 没有存在
    }

    /**
     * 本地配置
     *
     * @param config
     */
    public final static String strLocal(String config) {
        byte[] data = null;
        String content = null;
        config = config.trim(); // 去前后空格
        String sshort = config.trim(); // 去前后空格
        int ci = config.lastIndexOf("/");
        if (ci < 0) {
            sshort = ("/" + config);
        } else {
            sshort = config.substring(ci);
        }
        // 先查短路径的配置
        if ((data == null) || (content == null)) {
            data = FileTool.load_resc(sshort);
            // An empty resource leaves content null, so the next candidate is still tried.
            if ((data != null) && (data.length > 0)) {
                content = new String(data).trim(); // 去前后空格
                String head = "加载配置成功[" + sshort + "],内容为 =====>>>\r\n";
                String body = content + "\r\n" + StrsUtil.repeat(85, "**");
                String logmsg = head + body;
                ShareLogit.print(logmsg);
            }
        }
        // 不够详细，则查配置的信息
        if ((data == null) || (content == null)) {
            data = FileTool.load_resc(config);
            if ((data != null) && (data.length > 0)) {
                content = new String(data).trim(); // 去前后空格
                String head = "加载配置成功[" + config + "],内容为 =====>>>\r\n";
                String body = content + "\r\n" + StrsUtil.repeat(85, "**");
                String logmsg = head + body;
                ShareLogit.print(logmsg);
            }
        }
        // 最后是默认信息
        if ((data == null) || (content == null)) {
            // Strips the leading slash so "/db.xml" becomes "/def-db.xml" for the last fallback.
            sshort = sshort.substring("/".length());
            sshort = "/def-" + sshort.trim();
            data = FileTool.load_resc(sshort);
            if ((data != null) && (data.length > 0)) {
                content = new String(data).trim(); // 去前后空格
                String head = "加载配置成功[" + sshort + "],内容为 =====>>>\r\n";
                String body = content + "\r\n" + StrsUtil.repeat(85, "**");
                String logmsg = head + body;
                ShareLogit.print(logmsg);
            }
        }
        // 错误提示信息
        if ((data == null) || (content == null)) {
            ShareLogit.error("加载配置[" + config + "]失败");
        }
        // Null when all three lookups fail; otherwise ${...} placeholders are resolved.
        return (content == null) ? null : JGlobal.resolve(content);
    }

    /**
     * 本地配置
     *
     * @param config
     */
    public final static JXMLDat xmlLocal(String config) {
        String content = JConfig.strLocal(config);
        // Null and empty content both end in the exception below.
        if (StringUtil.isNotEmpty(content)) {
            return JXMLDat.parse(content);
        }
        String errmsg = "参数指定配置(" + config;
        throw new RuntimeException(errmsg + ")没有找到");
    }

    /**
     * 本地配置
     *
     * @param config
     */
    public final static JSONDat jsonLocal(String config) {
        String content = JConfig.strLocal(config);
        if (StringUtil.isNotEmpty(content)) {
            return JSONDat.parse(content);
        }
        String errmsg = "参数指定配置(" + config;
        throw new RuntimeException(errmsg + ")没有找到");
    }

    /**
     * 加载基础配置
     */
    public static void loadConfig() {
        JOption option = JOption.OPTION;
        option.loadLocal("/define-conf.ini");
        // 基础特性
        if (option.boolEnv("zkload.open")) { // ZK配置
            // ZKLOAD becomes active only here, so finalStrCfg calls made before loadConfig read
            // local resources only.
            JZKLoad.ZKLOAD.config(option.props());
        }
        // 配置监控
        if (option.boolEnv("monite.open")) {
            JMonite.MONITE.config(option.props());
        }
    }

    /**
     * 字符串配置
     *
     * @param mypath
     */
    public final static String finalStrCfg(String mypath) {
        String cfgdata = null;
        if (JZKLoad.ZKLOAD.isActive()) { // 数据加载方式
            // When active, ZooKeeper is tried first; this read logs a warning on failure and the
            // content on success.
            cfgdata = JZKLoad.ZKLOAD.strValue(mypath, true, true);
        }
        // 不够详细，则查配置的信息
        if (StringUtil.isBlank(cfgdata)) {
            // A blank ZooKeeper result, including the "" returned on failure, falls back to
            // classpath resources; the value returned may still be null.
            cfgdata = JConfig.strLocal(mypath);
        }
        return cfgdata;
    }

    /**
     * 提取配置信息
     *
     * @param mypath
     */
    public final static JXMLDat finalXmlCfg(String mypath) {
        String s = JConfig.finalStrCfg(mypath);
        if (StringUtil.isNotBlank(s)) {
            return JXMLDat.parse(s);
        }
        String errmsg = "配置文件[" + mypath + "]未定义";
        throw new RuntimeException(errmsg);
    }

    /**
     * 提取配置信息
     *
     * @param mypath
     */
    public final static JSONDat finalJsonCfg(String mypath) {
        String s = JConfig.finalStrCfg(mypath);
        if (StringUtil.isNotBlank(s)) {
            return JSONDat.parse(s);
        }
        String errmsg = "配置文件[" + mypath + "]未定义";
        throw new RuntimeException(errmsg);
    }

    /**
     * 日志配置
     *
     * @param myroot
     */
    public void configLogger(String myroot) {
        String cfgpath = "/logger-conf.xml";
        // Goes through the ZooKeeper-then-local chain and throws if neither source has the file.
        JXMLDat xmldata = JConfig.finalXmlCfg(cfgpath);
        Loggers.MANAGER.configure(xmldata);
    }

    /**
     * 返回特性是否开启
     *
     * @param feature
     */
    public final static boolean isEnable(String feature) {
        Properties props = System.getProperties();
        // A feature already in the set skips the system property; a feature not in the set
        // re-reads the property on every call.
        if (!JConfig.CONFIG.cfgset.contains(feature)) {
            Object any = props.get(feature);
            if (!props.containsKey(feature)) {
                return false;
            }
            String value = any.toString();
            // A property that is present with an empty value, as set by -Dfeature, counts as
            // enabled.
            if (StringUtil.isEmpty(value)) {
                return JConfig.setEnable(feature);
            }
            // Accepted values are exact and case-sensitive: "1", "ok", "yes" and "true". Values
            // such as "TRUE" or "0" return false and are not cached.
            boolean result = false;
            result = result || "1".equals(value);
            result = result || "ok".equals(value);
            result = result || "yes".equals(value);
            if (result || "true".equals(value)) {
                return JConfig.setEnable(feature);
            }
        }
        return JConfig.CONFIG.cfgset.contains(feature);
    }

    /**
     * 设置特性是否开启
     *
     * @param feature
     */
    public final static boolean setEnable(String feature) {
        // Blank names are ignored, but the method still returns true, which lets isEnable return
        // this call's result directly.
        if (StringUtil.isNotBlank(feature)) {
            JConfig.CONFIG.cfgset.add(feature);
            String f = feature.trim();
            // The check uses the trimmed name while the set stores the name as given, so "
            // service.alpha " also enables global.rpcrpc.
            if ("service.alpha".equals(f)) { // 使用RPC
                JConfig.setEnable("global.rpcrpc");
            }
            ShareLogit.print("激活特性[" + feature + "]");
        }
        return Boolean.TRUE;
    }

    /**
     * 尝试配置
     *
     * @param target = 目标对象
     * @return 是否首次获得配置权
     */
    public static boolean tryConfig(Class<?> target) {
        // Only the first caller per class name gets true. The flag is never reset in this class,
        // so later calls return false. The map entry is created under a lock with a second check,
        // so two first callers share one flag; the map is concurrent, so the lookups outside the
        // lock never see a half-done put.
        AtomicBoolean atom = null;
        String refkey = target.getName();
        Map<String, ?> vmap = JConfig.CONFIG.cfglock;
        if (!JConfig.CONFIG.cfglock.containsKey(refkey)) {
            synchronized (JConfig.CONFIG.cfglock) {
                if (!vmap.containsKey(refkey)) {
                    atom = new AtomicBoolean();
                    atom.set(false);
                    JConfig.CONFIG.cfglock.put(refkey, atom);
                }
            }
        }
        atom = JConfig.CONFIG.cfglock.get(refkey);
        return atom.compareAndSet(false, true);
    }

    /**
     * 配置完成标记
     *
     * @param feature
     */
    public final static void doneConfig(String feature) {
        // Adds the feature to both sets so checkConfig passes whether or not it requires
        // completion.
        JConfig.CONFIG.cfgset.add(feature);
        JConfig.CONFIG.cfgdone.add(feature);
    }

    /**
     * 检测特性是否定义及配置
     *
     * @param feature
     */
    public final static void checkConfig(String feature) {
        // Shorthand that requires the feature to be both enabled and configured.
        JConfig.checkConfig(Boolean.TRUE, feature);
    }

    /**
     * 检测特性是否定义及配置
     *
     * @param feature
     */
    public final static void checkConfig(boolean done, String feature) {
        String err = "特性[" + feature + "]";
        if (!JConfig.CONFIG.cfgset.contains(feature)) {
            throw new RuntimeException(err + "未定义");
        }
        // With done false, only enabling is required.
        if (done == Boolean.TRUE) {
            if (!JConfig.CONFIG.cfgdone.contains(feature)) {
                throw new RuntimeException(err + "未配置");
            }
        }
    }
}
