/*
 * Stand-in for the event statistics collector that EcsEventManager uploads to
 * (stats-collector.example/e.php), which can't be had: it takes each event's fields from the query
 * string and keeps them in the order they came.
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StatsCollector extends LoopbackServer {

    private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public StatsCollector(int port) throws IOException {
        super(port);
        server.createContext("/e.php", exchange -> {
            events.add(query(exchange));
            answer(exchange, 200, "ok");
        });
        server.start();
    }

    public String url() {
        return baseUrl() + "/e.php";
    }

    public List<Map<String, String>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
