/*
 * Loads configuration and logger setup, sends one message at each level through both ShareLogit
 * and ServerLogit, then repeats the ServerLogit set in rounds with a pause between.
 */
import com.brirazo.ShareLogit;
import com.brirazo.toolkits.TimeUtil;
import com.brirazo.toolkits.sunjvm.JConfig;
import com.brinotra.logger.ServerLogit;

public class LoggerBench{
	

	public static void main(String[] args) {
		JConfig.loadConfig();
		JConfig.CONFIG.configLogger("/");
		
		ShareLogit.debug("--debug--info");
		ShareLogit.trace("--trace--info");
		ShareLogit.info("--info--info");
		ShareLogit.warn("--warn--info");
		ShareLogit.error("--error--info");
		ShareLogit.print("--print--info");
		
		ServerLogit.debug("--debug--info");
		ServerLogit.trace("--trace--info");
		ServerLogit.info("--info--info");
		ServerLogit.warn("--warn--info");
		ServerLogit.error("--error--info");
		ServerLogit.print("--print--info");
		
		// The loop has no exit, so the program keeps logging until the process is stopped.
		while (true){
			TimeUtil.block(2000);
			ServerLogit.debug("--debug--info");
			ServerLogit.trace("--trace--info");
			ServerLogit.info("--info--info");
			ServerLogit.warn("--warn--info");
			ServerLogit.error("--error--info");
			ServerLogit.print("--print--info");
		}
	}

}
