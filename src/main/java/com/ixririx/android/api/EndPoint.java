package com.ixririx.android.api;

import com.ixririx.android.storage.Principal;
import com.google.gson.Gson;
import com.zalvonex.ixririx.api.Api;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Base of the API end points: the HTTP client, the JSON (de)serializer and the principal that
 * authenticated requests carry.
 */
public abstract class EndPoint {

	protected final HttpClient httpClient = HttpClients.createDefault();

	protected final Gson gson = Api.createGson();

	protected Principal principal;

	public void setPrincipal(Principal principal) {
		this.principal = principal;
	}

	/**
	 * Reads the whole body as UTF-8; an empty response gives null.
	 */
	protected String responseToString(HttpResponse response) throws IOException {
		return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	protected StringEntity createEntity(Object object, Class<?> clazz) {
		return new StringEntity(gson.toJson(object, clazz), ContentType.APPLICATION_JSON);
	}

}
