/*
 * Base for classes that call the JSON API. Each instance owns one pooled HTTP client, a Gson built
 * by Api.createGson and the principal that subclasses use to authorize requests. Plain http goes
 * through the library's socket factory, and https goes through the nested TlsSocketFactory, which
 * opens a TCP socket and layers a platform TLS socket over it. Subclasses turn request objects
 * into JSON entities with createEntity and read replies with responseToString. setPrincipal has to
 * run before any request that needs credentials.
 */
package com.ixririx.android.api;

import com.ixririx.android.storage.Principal;
import com.google.gson.Gson;
import com.zalvonex.ixririx.api.Api;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Base of the API end points: the HTTP client, the JSON (de)serializer and the principal that
 * authenticated requests carry.
 */
public abstract class EndPoint {

	/**
	 * Android's framework holds old classes of org.apache.http.conn.ssl that hide those of the
	 * HTTP client library, so TLS goes through the platform's socket factory instead.
	 */
	protected final HttpClient httpClient = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.register("https", new TlsSocketFactory()).build()))
			.build();

	protected final Gson gson = Api.createGson();

	/**
	 * Neither final nor synchronized: it holds whatever setPrincipal last stored, and it is null
	 * until then.
	 */
	protected Principal principal;

	public void setPrincipal(Principal principal) {
		this.principal = principal;
	}

	/**
	 * Reads the whole body as UTF-8; an empty response gives null.
	 */
	protected String responseToString(HttpResponse response) throws IOException {
		// EntityUtils.toString consumes the entity's stream, so call this at most once per
		// response.
		return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	protected StringEntity createEntity(Object object, Class<?> clazz) {
		// Passing the class makes Gson serialize by that declared type rather than by the object's
		// runtime class.
		return new StringEntity(gson.toJson(object, clazz), ContentType.APPLICATION_JSON);
	}

	private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			// The pool normally passes in the socket from createSocket; a null one is replaced, so
			// the method works either way.
			Socket plain = socket != null ? socket : createSocket(context);
			// Binding first honours a requested local address; connect then blocks up to timeout
			// milliseconds, where zero means no limit.
			if (local != null) plain.bind(local);
			plain.connect(remote, timeout);
			// The host name, not the resolved address, is passed on so the TLS layer can match it
			// against the certificate.
			return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
		}

		/**
		 * Verifies the server's certificate and host name during the handshake.
		 */
		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// With autoClose set to true, closing the TLS socket also closes the plain socket
			// beneath it.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			// Setting "HTTPS" makes the handshake compare the host name with the certificate, a
			// check the default parameters do not make.
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			// Handshaking here makes certificate or host-name failures surface as an IOException
			// from connectSocket rather than on the first read.
			ssl.startHandshake();
			return ssl;
		}
	}

}
