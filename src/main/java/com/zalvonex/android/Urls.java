/*
 * Helpers that open or share a link through other apps, join URL pieces with one slash, and open a
 * connection for reading. The intent helpers log failures and return false instead of throwing.
 */
package com.zalvonex.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Urls {

	private static final String TAG = Urls.class.getSimpleName();

	private Urls() {

	}

	/**
	 * Returns false when parsing or starting the view activity throws, as when no app can handle
	 * the link.
	 */
	public static boolean openUrl(final Activity activity, final String url) {
		boolean success;
		try {
			// Open the page in the Browser
			final Uri uri = Uri.parse(url);
			final Intent launch = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(launch);
			success = true;
		}
		catch (final Exception exc) {
			Log.e(TAG, "Could not open the page: " + url, exc);
			success = false;
		}
		return success;
	}

	/**
	 * Offers the link as plain text through a chooser titled by shareResourceId, with a fixed
	 * subject.
	 */
	public static boolean shareUrl(final Activity activity, final String url, final int shareResourceId) {
		Check.notNull(activity);
		Check.notEmpty(url);
		boolean success;
		try {
			final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My dive");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
			activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(shareResourceId)));
			success = true;
		}
		catch (final Exception exc) {
			Log.e(TAG, "Could not share a dive: " + url, exc);
			success = false;
		}
		return success;
	}

	public static String concat(final String url1, final String url2) {
		if (url1 == null && url2 == null) {
			return null;
		}
		else if (Strings.isEmpty(url1)) {
			return url2;
		}
		else if (Strings.isEmpty(url2)) {
			return url1;
		}
		else {
			final String s1 = stripTrailingSlashes(url1);
			final String s2 = stripLeadingSlashes(url2);
			return s1 + "/" + s2;
		}
	}

	/**
	 * "//a/" gives "a/"; a string of only slashes gives "".
	 */
	public static String stripLeadingSlashes(final String url) {
		if (!Strings.isEmpty(url)) {
			int matchCount = 0;
			final int length = url.length();
			for (int i = 0; i < length; ++i) {
				final char c = url.charAt(i);
				if (c == '/') {
					++matchCount;
				}
				else {
					break;
				}
			}
			if (matchCount == length) {
				return "";
			}
			else {
				return url.substring(matchCount, length);
			}
		}
		else {
			return url;
		}
	}

	/**
	 * Mirror of stripLeadingSlashes from the end: "a//" gives "a".
	 */
	public static String stripTrailingSlashes(final String url) {
		if (!Strings.isEmpty(url)) {
			int matchCount = 0;
			final int length = url.length();
			for (int i = length - 1; i >= 0; --i) {
				final char c = url.charAt(i);
				if (c == '/') {
					++matchCount;
				}
				else {
					break;
				}
			}
			if (matchCount == length) {
				return "";
			}
			else {
				return url.substring(0, length - matchCount);
			}
		}
		else {
			return url;
		}
	}

	/**
	 * Connects with input enabled and returns the response stream, which the caller must close; an
	 * IOException is logged and yields null.
	 */
	public static InputStream getInputStream(final String url) {
		Check.notEmpty(url);
		try {
			final URL urlObject = new URL(url);
			final HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
			connection.setDoInput(true);
			connection.connect();
			return connection.getInputStream();
		}
		catch (final IOException exc) {
			Log.e(TAG, "Could not get an InputStream for link: " + url, exc);
			return null;
		}
	}

}
