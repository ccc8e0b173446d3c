/*
 * Stand-in for the BI tracking endpoint (MkUtil.getBiTrackingRequestUrl(), GET /tracking/?...,
 * sent by com.welbelix.fusionsdk.util.BiReporter). It records each event's query parameters so
 * that tests can see them, and answers {"errorCode":0,"errorMsg":""}; an event without gameid or
 * metric is refused and not recorded.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BiTrackingStandIn implements HttpHandler {

    /** The last handler made, so that test code can reach the recorded events. */
    private static volatile BiTrackingStandIn latest;

    private final List<Map<String, String>> events = new ArrayList<>();

    public BiTrackingStandIn() {
        latest = this;
    }

    public static BiTrackingStandIn latest() {
        return latest;
    }

    /** The recorded events with this metric, oldest first. */
    public synchronized List<Map<String, String>> events(String metric) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> event : events) {
            if (metric.equals(event.get("metric"))) list.add(event);
        }
        return list;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> p = StandInServer.form(exchange.getRequestURI().getRawQuery());
            System.out.println("[BiTrackingStandIn] " + p);
            String answer;
            if (p.get("gameid") == null || p.get("gameid").isEmpty() || p.get("metric") == null || p.get("metric").isEmpty()) {
                answer = "{\"errorCode\":10001,\"errorMsg\":\"缺少gameid或metric\"}";
            } else {
                synchronized (this) {
                    events.add(p);
                }
                answer = "{\"errorCode\":0,\"errorMsg\":\"\"}";
            }
            StandInServer.send(exchange, 200, "application/json; charset=utf-8", answer);
        } finally {
            exchange.close();
        }
    }
}
