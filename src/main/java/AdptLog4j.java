import org.apache.log4j.Logger;

public class AdptLog4j {

	static Logger logger = Logger.getLogger(AdptLog4j.class);

	public static void main(String[] args) {
		
		logger.info("------------------");
		logger.error("------------------");
		// Passing a throwable makes log4j print its stack trace after the message.
		logger.info("xxxxxx",new RuntimeException());
	}

}
