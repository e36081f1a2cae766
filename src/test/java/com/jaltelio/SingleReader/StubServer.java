package com.jaltelio.SingleReader;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the stand-in book services server (stubs/server/BookServer.java) as a child process for
 * the tests and stops it when the JVM exits. Its kept files are cleared at each start.
 */
public final class StubServer {
	private static Process process;

	public static synchronized void start() throws Exception {
		File root = root();
		String address = null;
		// The first field of the first line that is not blank or a comment is the address probed
		// on port 80.
		for (String line : Files.readAllLines(new File(root, "stubs/hosts").toPath())) {
			if (address == null && line.trim().length() > 0 && !line.trim().startsWith("#"))
				address = line.trim().split("\\s+")[0];
		}
		// Already running, from this class or another class loader's copy of it.
		if ((process != null && process.isAlive()) || accepts(address))
			return;
		File kept = new File(root, "target/stubs/kept");
		kept.mkdirs();
		// Kept files grow across tests while the server stays up.
		for (File f : kept.listFiles())
			f.delete();
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/server/BookServer.java", "stubs/hosts", "target/stubs/server.p12",
				"stubs/server/data", "target/stubs/kept");
		builder.directory(root).redirectErrorStream(true)
				.redirectOutput(new File(root, "target/stubs/server.log"));
		process = builder.start();
		// A hook is added on each real start; stop() tolerates an already stopped server.
		Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
		// Polls every 200 ms for up to 30 s, and fails at once if the process exits.
		long end = System.currentTimeMillis() + 30000;
		while (!accepts(address)) {
			if (!process.isAlive() || System.currentTimeMillis() > end)
				throw new IllegalStateException("stand-in server did not start; see target/stubs/server.log");
			Thread.sleep(200);
		}
	}

	/**
	 * Returns before the process has exited; serverDown() waits for the port to close.
	 */
	public static synchronized void stop() {
		if (process != null)
			process.destroy();
		process = null;
	}

	/** Text of a kept file (stats.txt, device.txt, feedback.txt, crash.txt), "" when none yet. */
	public static String kept(String name) throws IOException {
		File file = new File(root(), "target/stubs/kept/" + name);
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	// The project root, the first folder up from user.dir holding stubs/hosts.
	private static File root() {
		File root = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (!new File(root, "stubs/hosts").exists())
			root = root.getParentFile();
		return root;
	}

	private static boolean accepts(String address) {
		try (Socket socket = new Socket(address, 80)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
