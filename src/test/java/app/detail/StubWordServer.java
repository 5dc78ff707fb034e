package app.detail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Runs stubs/WordServer.java, the stand-in for the maker's word server, once per test JVM on a free
 * loopback port (it ends with the JVM, when its standard input closes) and points WordRepository at
 * it through the words.server property.
 */
public final class StubWordServer {

    private static Process process;
    private static String address;

    public static synchronized void start() throws IOException {
        if (process == null) {
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                    jarOf("org/sqlite/JDBC.class") + File.pathSeparator + jarOf("com/google/gson/Gson.class"),
                    "stubs/WordServer.java", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            address = "http://127.0.0.1:" + line.substring("port ".length()) + "/app/";
        }
        System.setProperty("words.server", address);
    }

    /**
     * The server answers every later request with this status (200: serves again).
     */
    public static void answer(int status) throws IOException {
        new URL(address + "status?code=" + status).openStream().close();
    }

    private static String jarOf(String resource) {
        String url = ClassLoader.getSystemResource(resource).toString();
        return url.substring("jar:file:".length(), url.indexOf("!/"));
    }
}
