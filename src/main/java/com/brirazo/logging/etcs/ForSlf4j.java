package com.brirazo.logging.etcs;

/**
 * Slf4j ブリッジの日志出力
 */
public class ForSlf4j {
}
