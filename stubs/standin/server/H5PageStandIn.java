/*
 * Stand-in for the H5 game page (the game's own web server, outside this project): one minimal
 * page at /h5/game/index.html that calls the shell's JavaScript interface "MkH5NativeBridge" and
 * defines the callbacks the shell answers with (initCallback, loginCallback, logoutCallBack,
 * iapCallback, getChannelConfigCallback).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class H5PageStandIn implements HttpHandler {
    /**
     * Every button sends the same sample values, such as one product with totalFee 600 and one
     * role r1 on server 1, rather than anything a player chose.
     */
    static final String PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>H5 game</title></head><body>\n"
            + "<pre id=\"log\"></pre>\n"
            + "<button onclick=\"MkH5NativeBridge.showLoginView()\">login</button>\n"
            + "<button onclick=\"MkH5NativeBridge.logout()\">logout</button>\n"
            + "<button onclick=\"MkH5NativeBridge.showIapView(JSON.stringify({cpOrderId:'cp'+Date.now(),"
            + "productId:'p1',productName:'60 gold',productDescription:'60 gold',totalFee:'600',reta:'10',customInfo:'ext'}))\">pay 6.00</button>\n"
            + "<button onclick=\"MkH5NativeBridge.submitRoleData(JSON.stringify({uploadRoleAction:'3',serverId:'1',"
            + "serverName:'S1',roleId:'r1',roleName:'hero',roleLevel:'1',vipLevel:'0'}))\">enter game</button>\n"
            + "<button onclick=\"MkH5NativeBridge.exit()\">exit</button>\n"
            + "<script>\n"
            + "function show(n, r) { document.getElementById('log').textContent += n + ' ' + JSON.stringify(r) + '\\n'; }\n"
            + "function initCallback(r) { show('init', r); }\n"
            + "function loginCallback(r) { show('login', r); MkH5NativeBridge.showFloatView(true); }\n"
            + "function logoutCallBack(r) { show('logout', r); }\n"
            + "function iapCallback(r) { show('pay', r); }\n"
            + "function getChannelConfigCallback(r) { show('config', r); }\n"
            + "MkH5NativeBridge.showInit('');\n"
            + "MkH5NativeBridge.getChannelConfig('mk_fusionsdk_sdkname');\n"
            + "show('center', MkH5NativeBridge.hasChannelCenter());\n"
            + "</script>\n</body></html>\n";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("/h5/game/index.html".equals(exchange.getRequestURI().getPath())) {
            StandInServer.send(exchange, 200, "text/html; charset=utf-8", PAGE);
        } else {
            StandInServer.send(exchange, 404, "text/plain", "not found");
        }
    }
}
