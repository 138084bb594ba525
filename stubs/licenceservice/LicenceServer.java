/*
 * Stand-in for the licence web service that Splash (LicenseStatus) and Registration
 * (UserRegistration) call. It reads each SOAP request and always refuses: it never answers
 * "Trail" or "Licensed" and never registers anyone. Run it on this machine and point the app at
 * it with -Dlicence.service.url=http://127.0.0.1:PORT/licenseservice.asmx.
 */
package licenceservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every SOAP call on the loopback address with a fixed refusal, whatever the request
 * carries: the first element inside Body names the method, UserRegistration gets NOT_REGISTERED
 * and any other name NOT_LICENSED, while a request with no readable Body gets HTTP 500 and a
 * fault.
 */
public class LicenceServer {
	public static final String NOT_LICENSED = "This device has no licence. Please register.";
	public static final String NOT_REGISTERED = "Registration refused: no licence can be issued.";

	private static final Pattern METHOD = Pattern.compile(
			"<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)", Pattern.DOTALL);

	private final HttpServer server;

	public LicenceServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
	}

	public LicenceServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/licenseservice.asmx";
	}

	private void answer(HttpExchange exchange) throws IOException {
		String request;
		try (InputStream in = exchange.getRequestBody()) {
			request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher method = METHOD.matcher(request);
		String body;
		int status = 200;
		if (!method.find()) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Client</faultcode>"
					+ "<faultstring>Server was unable to read request.</faultstring></soap:Fault>";
		} else {
			String name = method.group(1);
			String result = name.equals("UserRegistration") ? NOT_REGISTERED : NOT_LICENSED;
			body = "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + result
					+ "</" + name + "Result></" + name + "Response>";
		}
		byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
				+ "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	public static void main(String[] args) throws IOException {
		LicenceServer server = new LicenceServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089)
				.start();
		System.out.println("Licence stand-in refusing every request at " + server.url());
	}
}
