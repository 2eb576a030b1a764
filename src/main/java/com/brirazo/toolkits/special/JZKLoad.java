/*
 * Reads configuration nodes from a ZooKeeper ensemble through the single ZKLOAD constant. config
 * must run first: it marks the loader active and fills the address, root, app, mode and version
 * from Props under the current run mode's profile. Each read opens a fresh client at address plus
 * root, reads the node at /app/mode/version/file and closes the client. binValue returns raw
 * bytes, strValue returns text with placeholders resolved through JGlobal, and xmlValue parses
 * that text. While the loader is inactive, every read returns an empty value and does not contact
 * ZooKeeper.
 */
package com.brirazo.toolkits.special;

import com.brirazo.AppSocial;
import com.brirazo.RunModel;
import com.brirazo.ShareLogit;
import com.brirazo.clstype.JXMLDat;
import com.brirazo.toolkits.CallUtil;
import com.brirazo.toolkits.ViewUtil;
import com.brirazo.toolkits.sunjvm.JGlobal;
import com.brirazo.toolkits.sunjvm.JOption;

import jodd.props.Props;
import jodd.util.StringUtil;

import org.I0Itec.zkclient.ZkClient;
import org.I0Itec.zkclient.exception.ZkMarshallingError;
import org.I0Itec.zkclient.serialize.BytesPushThroughSerializer;
import org.I0Itec.zkclient.serialize.ZkSerializer;

/**
 * 基于ZK的配置加载工具
 */
public enum JZKLoad implements AppSocial {
    ZKLOAD("ZOOKEEP::配置工具");

    private String zk_addr; // 地址
    private String zk_root; // 文件根路径
    private String zk_app; // 子项目集
    private String zk_mode; // 场景模式
    private String zk_vern; // 版本号
    /**
     * Only config sets this to true; until then each read method returns an empty result.
     */
    private boolean active = false; // 是否启用

    JZKLoad(String label) {
    }

    /**
     * 特性是否启用
     */
    public boolean isActive() {
        return this.active;
    }

    /**
     * 数据加载方式配置
     *
     * @param props
     */
    public void config(Props props) {
        this.active = true;
        RunModel mode = JOption.OPTION.getRunMode();
        String profile = mode.name().trim(); // 运行的模式
        // The lower-cased run mode is used both as the Props profile for the lookups below and as
        // a path segment of every node read.
        this.zk_mode = profile.toLowerCase().trim(); // 模式名称
        this.zk_app = props.getValue("global.suite", zk_mode); // 子项目集
        this.zk_app = zk_app.toLowerCase();
        this.zk_vern = props.getValue("zkload.vern", zk_mode); // 版本号
        this.zk_root = props.getValue("zkload.root", zk_mode); // 项目根路径
        this.zk_addr = props.getValue("zkload.addr", zk_mode); // 服务地址
        // Normalised so it can be appended straight to the address as a root suffix, e.g. "conf/"
        // becomes "/conf".
        this.zk_root = pathFormat(zk_root);
    }

    /**
     * 获取二进制内容
     *
     * @param xfile
     */
    public final byte[] binValue(String xfile, boolean warn, boolean vtime) {
        if (!this.active) { // 加载动作是无效的
            if (warn) { // 需要提示
                ShareLogit.error("ZK配置加载没有启用");
            }
            return new byte[0];
        }
        ZkClient zkclient = getClient();
        // Replaces the text serializer that getClient installs, so the node's bytes come back
        // unchanged.
        zkclient.setZkSerializer(new BytesPushThroughSerializer()); // 原样读取字节
        String xpath = this.zk_app + "/" + this.zk_mode
                + "/" + this.zk_vern + "/" + xfile; // 路径
        // Example: app "shop", mode "dev", version "v1" and file "/db.xml" give
        // "shop/dev/v1//db.xml", which becomes "/shop/dev/v1/db.xml".
        final String rpath = JZKLoad.pathFormat(xpath);
        byte[] result = CallUtil.valCall(new CallUtil.ValTask<byte[]>() {
            public byte[] run() throws Throwable {
                try {
                    // With false the client raises an error for a missing node instead of
                    // returning null. valCall receives an empty array as its default, and the
                    // finally block closes this one-shot client in every case.
                    return zkclient.readData(rpath, false);
                } finally {
                    zkclient.close();
                }
            }
        }, new byte[0], false);
        if ((result.length == 0) && warn) { // 集群获取失败
            String errmsg = "ZK(" + this.zk_addr;
            ShareLogit.error(errmsg + ")获取[" + xfile + "]失败或无数据");
        }
        if ((result.length > 0) && vtime) { // 需要打印日志
            String info = "ZK(" + this.zk_addr;
            String detail = info + ")获取[" + xfile + "]成功,内容如下:";
            ShareLogit.error(detail, ViewUtil.inspect(result));
        }
        return result;
    }

    /**
     * 获取默认配置
     *
     * @param xfile
     */
    public final String strValue(String xfile, boolean warn, boolean vtime) {
        if (!this.active) { // 加载动作是无效的
            if (warn) { // 需要提示
                ShareLogit.error("ZK配置加载没有启用");
            }
            return "";
        }
        return CallUtil.valCall(() -> {
            ZkClient zkclient = null;
            try { // 读取配置内容
                zkclient = getClient();
                String xpath = this.zk_app + "/" + this.zk_mode
                        + "/" + this.zk_vern + "/" + xfile; // 路径
                String rpath = JZKLoad.pathFormat(xpath);
                // With true a missing node yields null instead of an error, which is why the log
                // check below tests for null.
                String string = zkclient.readData(rpath, true);
                if ((string != null) && (string.length() > 0) && vtime) { // 需要打印日志
                    String info = "ZKSTR(" + this.zk_addr;
                    String detail = info + ")获取[" + xfile + "]成功,内容如下:";
                    ShareLogit.error(detail, string);
                }
                return JGlobal.resolve(string);
            } finally {
                if (zkclient != null) {
                    zkclient.close();
                }
            }
        }, "", false);
    }

    /**
     * 获取默认配置
     *
     * @param xfile
     */
    public final JXMLDat xmlValue(String xfile, boolean warn, boolean vtime) {
        // Warnings are turned off in strValue so a missing or blank node is reported only once,
        // below, with the ZKXML prefix.
        String result = this.strValue(xfile, false, vtime);
        if (StringUtil.isNotBlank(result)) {
            return JXMLDat.parse(result);
        }
        // When the loader is inactive, strValue has already returned "" and nothing is logged
        // here, so the caller just gets null.
        if (this.active && warn) { // 加载动作是有效的但无数据
            String errmsg = "ZKXML(" + this.zk_addr + ")获取[" + xfile + "]失败或无数据";
            ShareLogit.error(errmsg);
        }
        return null;
    }

    /**
     * 文件路径整理
     *
     * @param path
     */
    public final static String pathFormat(String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        int oldLen = path.length();
        // This loops because one pass can leave doubles: "///" becomes "//" after the first
        // replace and "/" after the second.
        do {
            oldLen = path.length();
            path = path.replace("//", "/");
        } while (oldLen != path.length());
        // The length guard keeps a bare "/" from being cut to an empty string; an empty input also
        // reaches this point as "/".
        if (path.endsWith("/") && (path.length() > 1)) {
            oldLen = path.length() - 1;
            path = path.substring(0, oldLen);
        }
        return path.trim();
    }

    /**
     * ZK客户端获取
     */
    private ZkClient getClient() {
        String addr = this.zk_addr + this.zk_root;
        // Text serializer that uses the platform default charset in both directions; values that
        // are not strings are written through String.valueOf.
        ZkSerializer zkm = new ZkSerializer() {
            public byte[] serialize(Object data) throws ZkMarshallingError {
                if (data instanceof String) {
                    String text = (String) data;
                    return text.getBytes();
                }
                return String.valueOf(data).getBytes();
            }

            public Object deserialize(byte[] bytes) throws ZkMarshallingError {
                return new String(bytes);
            }
        };
        // Session timeout is 30000 ms and connection timeout is 1000 ms. The root suffix on the
        // address makes every node path relative to that root.
        return new ZkClient(addr, 30000, 1000, zkm);
    }
}
