/*
 * Loads configuration and logger setup, then calls ServerLogit.flume with an empty callback 1000
 * times, blocking between calls.
 */
import com.brirazo.toolkits.TimeUtil;
import com.brirazo.toolkits.sunjvm.JConfig;
import com.brinotra.logger.ServerLogit;

public class ExtraLogger {

	public static void main(String[] args) {
		JConfig.loadConfig();
		JConfig.CONFIG.configLogger("/");

		for(int idx=0,len=1000;idx<len;++idx) {
			ServerLogit.flume(param->{

			});
			TimeUtil.block(10);
		}

	}

}
