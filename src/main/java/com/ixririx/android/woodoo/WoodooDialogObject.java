/*
 * Serializable value holding one announcement's number, texts, image address and button link, so
 * WoodooDialogFragment can keep it in its saved-state bundle; parseJSON builds it from a JSON
 * string.
 */
package com.ixririx.android.woodoo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WoodooDialogObject implements Serializable {

	private int number;
	private String title;
	private String text;
	private String image;

	private String buttonTitle;
	private String buttonHref;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getButtonTitle() {
		return buttonTitle;
	}

	public void setButtonTitle(String buttonTitle) {
		this.buttonTitle = buttonTitle;
	}

	public String getButtonHref() {
		return buttonHref;
	}

	public void setButtonHref(String buttonHref) {
		this.buttonHref = buttonHref;
	}

	public static WoodooDialogObject parseJSON(String raw) {
		WoodooDialogObject wd = new WoodooDialogObject();

		try {
			JSONObject json = new JSONObject(raw);

			// "number" is required and read first: if it is missing or not an int, or raw is not
			// valid JSON, the exception is printed and an object with number 0 and every other
			// field null is returned.
			wd.setNumber(json.getInt("number"));

			// Optional fields are set only when present and not JSON null; otherwise they stay
			// null, and the dialog then leaves that part out. For {"number":3,"title":"Hi"} only
			// number and title are set.
			if (json.has("title") && !json.isNull("title"))
				wd.setTitle(json.getString("title"));

			if (json.has("text") && !json.isNull("text"))
				wd.setText(json.getString("text"));

			if (json.has("image") && !json.isNull("image"))
				wd.setImage(json.getString("image"));

			if (json.has("buttonTitle") && !json.isNull("buttonTitle"))
				wd.setButtonTitle(json.getString("buttonTitle"));

			if (json.has("buttonHref") && !json.isNull("buttonHref"))
				wd.setButtonHref(json.getString("buttonHref"));

		} catch (JSONException e) {
			e.printStackTrace();

		}

		return wd;
	}
}
