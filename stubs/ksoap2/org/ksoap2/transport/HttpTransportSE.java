/*
 * Stand-in for the ksoap2 library's HttpTransportSE, which no package registry here serves: posts
 * the envelope's SOAP 1.1 request over HTTP and reads the reply into the envelope.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url.trim();
	}

	/** Throws on a connection failure, an HTTP error or a SOAP fault. */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] request = envelope.writeRequest();
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(20000);
			con.setReadTimeout(20000);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			try (OutputStream out = con.getOutputStream()) {
				out.write(request);
			}
			int code = con.getResponseCode();
			if (code >= 400) {
				InputStream err = con.getErrorStream();
				if (err != null) envelope.parseResponse(err); // throws on the fault it holds
				throw new IOException("HTTP " + code);
			}
			try (InputStream in = con.getInputStream()) {
				envelope.parseResponse(in);
			}
		} finally {
			con.disconnect();
		}
	}
}
