/*
 * Only loads configuration and sets up logging from the root path.
 */
import com.brirazo.toolkits.sunjvm.JConfig;

public class OracleBench {

	public static void main(String[] args) {
		JConfig.loadConfig();
		JConfig.CONFIG.configLogger("/");
	}

}
