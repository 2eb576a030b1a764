/*
 * Loads the shared configuration and root logger setup, then writes Log4j info and error lines,
 * one with an exception.
 */
import org.apache.log4j.Logger;

import com.brirazo.toolkits.sunjvm.JConfig;

public class AdptLog4j {

	static Logger logger = Logger.getLogger(AdptLog4j.class);

	public static void main(String[] args) {
		JConfig.loadConfig();
		JConfig.CONFIG.configLogger("/");
		
		logger.info("------------------");
		logger.error("------------------");
		logger.info("xxxxxx",new RuntimeException());
	}

}
