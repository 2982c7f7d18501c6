/*
 * Shows a one-off announcement dialog described by a WoodooDialogObject, with an optional title
 * and text, an optional image downloaded off the main thread, an optional button that opens a
 * link, and a dismiss button. The object is saved in the state bundle and read back before the
 * views are built, so a recreated dialog shows the same content. Either button writes the object's
 * number to "last_dialog_number" in private preferences, and WoodooDialogHelper compares a stored
 * number of that name before it shows another dialog.
 */
package com.ixririx.android.woodoo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixririx.android.R;
import com.ixririx.configuration.Configuration;
import com.zalvonex.android.Closeables;

import java.io.InputStream;
import java.net.URL;

public class WoodooDialogFragment extends DialogFragment {

	private WoodooDialogObject woodooDialogObject = new WoodooDialogObject();

	public void setWoodooDialogObject(WoodooDialogObject woodooDialogObject) {
		this.woodooDialogObject = woodooDialogObject;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreateDialog reads, so the two keys must stay in step.
		outState.putSerializable("woodooDialogObject", woodooDialogObject);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A fragment that the system recreates, as on rotation, gets back the object it showed.
		if (savedInstanceState != null)
			woodooDialogObject = (WoodooDialogObject) savedInstanceState.getSerializable("woodooDialogObject");
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = inflater.inflate(R.layout.woodoo_dialog, null);

		builder.setView(view);

		if (woodooDialogObject.getTitle() != null)
			builder.setTitle(woodooDialogObject.getTitle());

		TextView tv = (TextView) view.findViewById(R.id.woodoo_text);
		if (woodooDialogObject.getText() != null) {
			tv.setText(woodooDialogObject.getText());
			tv.setVisibility(View.VISIBLE);
		} else
			tv.setVisibility(View.GONE);

		// The spinner stays visible until onPostExecute runs on the main thread; a failed download
		// yields a null drawable, which clears the image and still hides the spinner.
		if (woodooDialogObject.getImage() != null) {
			final ImageView iv = (ImageView) view.findViewById(R.id.woodoo_image);
			final ProgressBar pb = (ProgressBar) view.findViewById(R.id.woodoo_progress);
			pb.setVisibility(View.VISIBLE);

			AsyncTask<Void, Void, Drawable> imageTask = new AsyncTask<Void, Void, Drawable>() {

				@Override
				protected Drawable doInBackground(Void... params) {
					Drawable drawable = null;
					try {

						URL imageUrl = new URL(woodooDialogObject.getImage());

						InputStream stream = imageUrl.openStream();
						try {
							drawable = Drawable.createFromStream(stream, "src");
						} finally {
							Closeables.close(stream);
						}

					} catch (Exception e) {
						if (Configuration.debug())
							e.printStackTrace();
					}
					return drawable;
				}

				@Override
				protected void onPostExecute(Drawable drawable) {

					try {

						pb.setVisibility(View.GONE);

						iv.setImageDrawable(drawable);

					} catch (Exception e) {
						if (Configuration.debug())
							e.printStackTrace();
					}

				}

			};
			imageTask.execute();

			iv.setImageURI(Uri.parse(woodooDialogObject.getImage()));
		}

		final SharedPreferences preferences = getActivity().getSharedPreferences("IXRIRIX_WOODOO_PREFERENCES",
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = preferences.edit();

		// Without a button title no positive button is added, and only the dismiss button remains.
		if (woodooDialogObject.getButtonTitle() != null) {

			builder.setPositiveButton(woodooDialogObject.getButtonTitle(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// The number is committed before the link is opened, so if buttonHref is
						// null or no app can open it, the exception is swallowed but the dialog
						// still counts as seen.
						edit.putInt("last_dialog_number", woodooDialogObject.getNumber());
						edit.commit();

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(woodooDialogObject.getButtonHref()));
						startActivity(intent);
					} catch (Exception e) {
						if (Configuration.debug())
							e.printStackTrace();
					}

				}

			});

		}

		builder.setNegativeButton(R.string.woodoodialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Dismissing records the number too, so either button marks this dialog as seen;
				// closing with Back does not reach this listener and records nothing.
				edit.putInt("last_dialog_number", woodooDialogObject.getNumber());
				edit.commit();

				getDialog().cancel();
			}
		});

		return builder.create();
	}

	/**
	 * Any fragment already under this tag has its dialog cancelled before the new one is added.
	 */
	public void show(FragmentManager manager, String tag) {
		if (manager.findFragmentByTag(tag) != null) {
			WoodooDialogFragment woodooDialog = (WoodooDialogFragment) manager.findFragmentByTag(tag);
			woodooDialog.getDialog().cancel();
		}

		super.show(manager, tag);
	}
}
