/*
 * Stand-in for the IP location server (ApiServerConfig's location server) that IpCountry asks,
 * which can't be had: it answers /country with the two-letter country of the asking address, as
 * its table of addresses gives it, and with 404 for an address it does not know.
 */
package standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IpCountryServer extends LoopbackServer {

    public IpCountryServer(Map<String, String> countryByAddress) throws IOException {
        super(0);
        final Map<String, String> table = new HashMap<>(countryByAddress);
        server.createContext("/country", exchange -> {
            String country = table.get(exchange.getRemoteAddress().getAddress().getHostAddress());
            if (country == null) {
                answer(exchange, 404, "unknown address");
            } else {
                answer(exchange, 200, country);
            }
        });
        server.start();
    }
}
