package com.brirazo.tdbtask;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.sql.DriverManager;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.util.FileSystemUtils;

/**
 * 测试用mariadbd: target下新数据目录, 127.0.0.1空闲端口, 库jobs载入jobtask-schema.sql
 */
final class MariaDB {

	/**
	 * The server process started by start, which stop destroys.
	 */
	private final Process proc;
	/**
	 * The TCP port the server listens on, reused by jdbc.
	 */
	private final int port;

	private MariaDB(Process proc, int port) {
		this.proc = proc;
		this.port = port;
	}

	static MariaDB start() throws Exception {
		Path dir = Path.of("target/mariadb").toAbsolutePath();
		FileSystemUtils.deleteRecursively(dir);
		int port;
		// Port 0 lets the OS choose a free port. The socket is closed before mariadbd starts, so
		// mariadbd can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// Both install and server run with --user set to the current OS user name.
		String user = "--user=" + System.getProperty("user.name");
		run(null, "mariadb-install-db", "--no-defaults", user, "--datadir=" + dir + "/data", "--skip-test-db");
		ProcessBuilder pb = new ProcessBuilder(bin("mariadbd"), "--no-defaults", user, "--datadir=" + dir + "/data",
				"--port=" + port, "--bind-address=127.0.0.1", "--socket=" + dir + "/sock", "--skip-grant-tables",
				"--character-set-server=utf8mb4").redirectErrorStream(true).redirectOutput(dir.resolve("log").toFile());
		MariaDB maria = new MariaDB(pb.start(), port);
		// Retries every 200 ms for up to 30 s. A successful CREATE DATABASE doubles as the
		// readiness check. When time runs out or the process has exited, the server is stopped and
		// the last error is rethrown.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try (var c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + port + "/", "root", "")) {
				c.createStatement().execute("CREATE DATABASE jobs");
				break;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end || !maria.proc.isAlive()) { maria.stop(); throw e; }
				Thread.sleep(200);
			}
		}
		// The schema file is read from target/classes, so resources must be built before this
		// runs.
		run(new File("target/classes/jobtask-schema.sql"), "mariadb", "--protocol=TCP", "-h127.0.0.1", "-P" + port, "-uroot", "jobs");
		return maria;
	}

	private static void run(File in, String... cmd) throws Exception {
		// The program name is replaced with its resolved path in place, so the error message shows
		// the path that was run.
		cmd[0] = bin(cmd[0]);
		ProcessBuilder pb = new ProcessBuilder(cmd).inheritIO();
		if (in != null) pb.redirectInput(in);
		// Any non-zero exit code fails start with the command line as the message.
		if (pb.start().waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd));
	}

	private static String bin(String name) {
		// Searches each PATH entry, then /usr/sbin and /usr/local/sbin, for an executable of that
		// name. If none is found, the bare name is returned and ProcessBuilder resolves it.
		for (String d : (System.getenv("PATH") + ":/usr/sbin:/usr/local/sbin").split(":")) {
			if (new File(d, name).canExecute()) return d + "/" + name;
		}
		return name;
	}

	/**
	 * Each call builds a new data source. Each session it opens runs with sql_mode ORACLE.
	 */
	JdbcTemplate jdbc() {
		return new JdbcTemplate(new DriverManagerDataSource(
				"jdbc:mariadb://127.0.0.1:" + port + "/jobs?sessionVariables=sql_mode=ORACLE", "root", ""));
	}

	/**
	 * Destroys the process and waits for it to exit. If that wait is interrupted, the thread's
	 * interrupt flag is set again.
	 */
	void stop() {
		proc.destroy();
		try {
			proc.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
