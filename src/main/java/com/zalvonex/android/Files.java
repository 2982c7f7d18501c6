/*
 * Static helpers that read streams, files and raw resources into strings or byte arrays, write
 * arrays and streams to files, XOR-scramble a byte array in place, and tidy slash-separated paths.
 * Methods that open a stream themselves close it through Closeables; streams passed in are read
 * but left open for the caller.
 */
package com.zalvonex.android;

import android.app.ProgressDialog;
import android.content.res.Resources;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public final class Files {

	private Files() {

	}

	/**
	 * Each line is ended with '\n', so "a\r\nb" becomes "a\nb\n"; an IOException is rethrown
	 * unchecked.
	 */
	public static String loadInputStream(final InputStream fileStream) {
		try {
			final BufferedReader in = new BufferedReader(new InputStreamReader(fileStream));
			final StringBuilder result = new StringBuilder();
			while (true) {
				final String line = in.readLine();
				if (line == null) {
					break;
				}
				result.append(line).append('\n');
			}
			return result.toString();
		}
		catch (final IOException exc) {
			throw new RuntimeException(exc);
		}
	}

	public static byte[] loadArray(final File file) throws IOException {
		final InputStream stream = new FileInputStream(file);
		try {
			return loadArray(stream);
		}
		finally {
			Closeables.close(stream);
		}
	}

	public static byte[] loadArray(final InputStream stream) throws IOException {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1024];
		while (true) {
			final int length = stream.read(buffer);
			if (length == -1) {
				break;
			}
			else {
				bos.write(buffer, 0, length);
			}
		}
		return bos.toByteArray();
	}

	/**
	 * Moves the progress bar linearly from fromPercentage to toPercentage as bytes arrive, with
	 * total as the expected byte count. For 10 to 90 and total 1000, after 500 bytes the bar shows
	 * 80*500/1000+10 = 50. The product is computed in long so large counts do not overflow int,
	 * and the bar ends at toPercentage.
	 */
	public static byte[] loadArray(final InputStream stream, final int total, final ProgressDialog progress, final int fromPercentage,
			final int toPercentage) throws IOException {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1024];
		int totalLength = 0;
		while (true) {
			final int length = stream.read(buffer);
			if (length == -1) {
				break;
			}
			else {
				bos.write(buffer, 0, length);
				totalLength += length;
				final int percent = (int) ((long) (toPercentage - fromPercentage) * totalLength / total) + fromPercentage;
				progress.setProgress(percent);
			}
		}
		progress.setProgress(toPercentage);
		return bos.toByteArray();
	}

	public static void saveArray(final File file, final byte[] array) throws IOException {
		Check.notNull(file);
		Check.notNull(array);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(array);
		}
		finally {
			Closeables.close(fos);
		}
	}

	public static void save(final InputStream stream, final File file) throws IOException {
		Check.notNull(stream);
		Check.notNull(file);
		OutputStream output = null;
		try {
			output = new BufferedOutputStream(new FileOutputStream(file));
			final byte[] buf = new byte[1024];
			while (true) {
				final int len = stream.read(buf);
				if (len == -1) {
					break;
				}
				output.write(buf, 0, len);
			}
		}
		finally {
			Closeables.close(output);
		}
	}

	public static String loadResource(final Resources resources, final int resourceId) {
		final InputStream fileStream = resources.openRawResource(resourceId);
		try {
			return loadInputStream(fileStream);
		}
		finally {
			Closeables.close(fileStream);
		}
	}

	// Placeholder key bytes
	private static final byte[] KEY = { 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * XORs each byte with the key byte at i % KEY.length and with its index modulo 256; XOR undoes
	 * itself, so a second call restores the array.
	 */
	public static void encrypt(final byte[] array) {
		for (int i = 0; i < array.length; ++i) {
			array[i] ^= KEY[i % KEY.length];
			array[i] ^= i % 256;
		}
	}

	public static String normalizePath(final String string) {
		return normalize(string, true);
	}

	public static String normalizeName(final String string) {
		return normalize(string, false);
	}

	/**
	 * Strips leading and trailing slashes and spaces, and keeps one leading "/" only when a slash
	 * was stripped from the front and slashMustBePassed is set. "  //a/b/ " gives "/a/b" as a path
	 * and "a/b" as a name; inner slashes are kept.
	 */
	static String normalize(final String string, final boolean slashMustBePassed) {
		String temp = string;
		if (Strings.isEmpty(string)) {
			return string;
		}
		boolean slashWasPassed = false;
		while (temp.length() != 0) {
			final char c = temp.charAt(0);
			if (c == '/') {
				slashWasPassed = true;
			}
			if (c != '/' && c != ' ') {
				break;
			}
			temp = temp.substring(1);
		}
		final String prefix;
		if (slashWasPassed && slashMustBePassed) {
			prefix = "/";
		}
		else {
			prefix = "";
		}
		while (temp.length() != 0) {
			final char c = temp.charAt(temp.length() - 1);
			if (c != '/' && c != ' ') {
				break;
			}
			temp = temp.substring(0, temp.length() - 1);
		}
		return prefix + temp;
	}

	/**
	 * Joins with exactly one slash: ("a/", "/b") gives "a/b", and a parent that normalizes to "/"
	 * gives "/b", not "//b". If either part is empty, the other part is normalized and returned
	 * alone.
	 */
	public static String getName(final String parent, final String name) {
		if (Strings.isEmpty(parent)) {
			return normalizeName(name);
		}
		else if (Strings.isEmpty(name)) {
			return normalizePath(parent);
		}
		else {
			final String normalizedParent = normalizePath(parent);
			if ("/".equals(normalizedParent)) {
				return "/" + normalizeName(name);
			}
			else {
				return normalizedParent + "/" + normalizeName(name);
			}
		}
	}

	/**
	 * "dir/file.txt/" gives "file.txt"; a string of only slashes gives "".
	 */
	public static String getName(final String completePath) {
		String result = completePath;
		if (result == null || result.length() == 0) {
			return result;
		}
		while (result.endsWith("/")) {
			result = result.substring(0, result.length() - 1);
		}
		final int lastSlash = result.lastIndexOf('/');
		if (lastSlash >= 0) {
			result = result.substring(lastSlash + 1);
		}
		return result;
	}

	/**
	 * "a/archive.tar.gz" gives "gz"; null input and names without a dot give null, and "" gives
	 * "".
	 */
	public static String getExtension(final String completePath) {
		if (completePath == null) {
			return null;
		}
		else if (completePath.length() == 0) {
			return "";
		}
		else {
			final String name = getName(completePath);
			final int lastDot = name.lastIndexOf('.');
			if (lastDot >= 0) {
				return name.substring(lastDot + 1);
			}
			else {
				return null;
			}
		}
	}

}
