/*
 * start and handle share one coupon map; handle's put stores 0 and returns the old amount, so each
 * coupon pays only once, and only the first line of the request body is read.
 */
package reward;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

// Plain stand-in for the game's reward server (not rebuilt here), on port 33364 at /GameData/GameReward.aspx,
// over TLS (tls.args: reward.p12, a keytool key for reward.example).
// It reads idx and gameid from the form body; each coupon given at start as idx=amount is answered once with
// its amount, then 0; an unknown idx is answered 0.
// Run: java @stubs/reward/tls.args stubs/reward/RewardServer.java coupon-1=500 [idx=amount ...]
public class RewardServer implements HttpHandler
{
	private final Map<String, Integer> _coupons = new HashMap<String, Integer>();

	public static HttpServer start(String... coupons) throws Exception
	{
		RewardServer handler = new RewardServer();
		for (String coupon : coupons)
		{
			String[] pair = coupon.split("=", 2);
			handler._coupons.put(pair[0], Integer.parseInt(pair[1]));
		}
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 33364), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/GameData/GameReward.aspx", handler);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		start(args);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		for (String field : new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine().split("&"))
		{
			String[] pair = field.split("=", 2);
			form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
		}
		int amount = 0;
		if (_coupons.containsKey(form.get("idx")))
			amount = _coupons.put(form.get("idx"), 0);
		System.out.println("reward server: idx=" + form.get("idx") + " gameid=" + form.get("gameid") + " -> " + amount);
		byte[] body = (amount + "\n").getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
