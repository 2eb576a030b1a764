/*
 * Helpers for logging tests: one creates a temporary directory under target and points LOGS_PATH
 * at it, the other polls a log file until some text appears, since writes happen on a background
 * thread.
 */
package com.brirazo.logging;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * 测试用日志目录: 每个测试类一个新目录, 等待后台线程写出内容
 */
public final class LogFiles {

	private LogFiles() {
	}

	/** 设置 LOGS_PATH(须在 JOption 首次使用前), 返回其下的 logs 目录 */
	public static Path logTo() throws Exception {
		// createTempDirectory needs target to exist already.
		Path dir = Files.createTempDirectory(Path.of("target"), "logs");
		System.setProperty("LOGS_PATH", dir.toString());
		return dir.resolve("logs");
	}

	/** 等待文件中出现 text(最长5秒), 返回文件全文 */
	public static String await(Path file, String text) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		do {
			// A missing file counts as empty, so the loop waits until the writer creates it.
			String data = Files.exists(file) ? new String(Files.readAllBytes(file)) : "";
			if (data.contains(text)) return data;
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		// fail throws; its generic return type lets this line end the method.
		return fail(file + " has no " + text);
	}
}
