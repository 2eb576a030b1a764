package com.brirazo.toolkits;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 读取file文件的操作类
 * 可以提供如下操作方式：
 * 	load_file(文件名称);
 * 	
 * 	
 */
public final class FileTool {
	/**
	 * 判断文件是否存在
	 * @param file   文件绝对路径或相对路径(基于user.dir属性的目录)
	 * @return true - 存在文件,false - 不存在
	 */
	public static boolean exist_file(String file) {
		// Relative paths resolve against the user.dir directory.
		return (new File(file).exists());
	}
	
	/**
	 * 判断文件是否存在
	 * @param path   文件路径(绝对路径或相对路径(基于user.dir属性的目录))
	 * @param name   文件名称
	 * @return true - 存在文件,false - 不存在
	 */
	public static boolean exist_file(String path, String name) {
		return (new File(path, name).exists());
	}
	
	/**
	 * 判断资源文件是否存在
	 * @param path  资源文件路径(相对路径(包根位置)或绝对路径(或当前项目下), 最终取决于来源调用方)
	 * @return true - 存在文件,false - 不存在
	 */
	public static boolean exist_resc(String path) {
		Class<?> caller = null;
		ClassLoader loader = null;
		
		// 依次在获取文件的递进位置尝试获取
		for (int idx = 1; idx <= 20; idx++) {
			caller = CallUtil.callerClass(idx);
			if (caller == null) {
				break;
			}
			
			// 建立url,父和子要分别去获取文件
			loader = caller.getClassLoader();
			
			// java.lang.Class.getResource()
			if (caller.getResource(path) != null) {
				return Boolean.TRUE;
			}
			
			// 类加载器
			if (loader != null) {
				// 获取资源
				if (loader.getResource(path) != null) {
					return Boolean.TRUE;
				}
			}
		}
		return Boolean.FALSE;
	}
	
	/**
	 * 加载文件内容
	 * @param path 文件路径
	 * @return 返回文件流数据
	 */
	public static byte[] load_file(String path) {
		File file = new File(path);
		
		// 文件不存在或为目录
		if (!file.exists() || file.isDirectory()) {
			return new byte[]{};
		}
		
		byte[] bs = new byte[256];
		FileInputStream stream = null;
		
		// 初始资源
		int rtn = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			stream = new FileInputStream(file);
			
			// 移动读取
			while ((rtn = stream.read(bs)) > 0) {
				bos.write(bs, 0, rtn);
			}
		} catch (Throwable t) {
			return new byte[]{};
		} finally {
			// 释放资源
			try {
				if (stream != null) stream.close();
			} catch (Throwable t) {}
			stream = null;
		}
		return bos.toByteArray();
	}
	
	/**
	 * 加载资源文件(类loader方式)
	 * @param path  资源文件路径(相对路径(包根位置)或绝对路径(或当前项目下), 最终取决于来源调用方)
	 * @return 返回文件流数据
	 */
	public static byte[] load_resc(String path) {
		Class<?> caller = null;
		ClassLoader loader = null;
		
		// 依次在获取文件的递进位置尝试获取
		for (int idx = 1; idx <= 20; idx++) {
			caller = CallUtil.callerClass(idx);
			// Unlike exist_resc, reaching the end of the chain returns an empty array at once.
			if (caller == null) {
				return new byte[]{};
			}
			
			// 建立url,父和子要分别去获取文件
			loader = caller.getClassLoader();
			
			// java.lang.Class.getResource()
			if (caller.getResource(path) != null) {
				URL url = caller.getResource(path);
				return load_url(url);
			}
			
			// 类加载器
			if (loader != null) {
				if (loader.getResource(path) != null) {
					URL url = loader.getResource(path);
					return load_url(url);
				}
			}
		}
		return new byte[]{};
	}
	
	/**
	 * 加载文件内容
	 * @param url 文件路径
	 * @return 返回文件流数据
	 */
	private static byte[] load_url(URL url) {
		// try-with-resources closes the stream on every path. Any failure yields an empty array.
		try (InputStream stream = url.openStream()) {
			byte[] bs = new byte[256];
			
			// 初始资源
			int rtn = 0;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			// 移动读取
			while ((rtn = stream.read(bs)) > 0) {
				bos.write(bs, 0, rtn);
			}
			return bos.toByteArray();
		} catch (Throwable t) {
			return new byte[]{};
		}
	}
}
