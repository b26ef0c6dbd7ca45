/*
 * Stand-in for the app's config server (ApiServerConfig's configs server), which can't be had. It
 * holds the latest release and answers /update?version_code=N with that release's update message
 * when it is newer than N, and with no content otherwise.
 */
package standin;

import java.io.IOException;
import java.util.Map;

public class ConfigServer extends LoopbackServer {

    private volatile int latestVersion;
    private volatile String latestMessage;

    public ConfigServer() throws IOException {
        super(0);
        server.createContext("/update", exchange -> {
            Map<String, String> query = query(exchange);
            int clientVersion = Integer.parseInt(query.getOrDefault("version_code", "0"));
            if (latestMessage != null && latestVersion > clientVersion) {
                answer(exchange, 200, latestMessage);
            } else {
                answer(exchange, 204, "");
            }
        });
        server.start();
    }

    /**
     * Publishes a release: title, info, button label and whether the update is forced.
     */
    public void release(int versionCode, String title, String info, String action, boolean force) {
        latestMessage = String.format("{\"version_code\":%d,\"title\":\"%s\",\"info\":\"%s\",\"action\":\"%s\",\"force\":%b}",
                versionCode, title, info, action, force);
        latestVersion = versionCode;
    }
}
