/*
 * Shows a custom alert whose title, message and icon are given to the constructor. onCreate
 * inflates the layout, binds the views and fills them from the stored values. Closing calls hide
 * rather than dismiss, so the dialog remains and calling show again brings it back with the same
 * content.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;

public class ItineraireDialog extends AlertDialog {

	@Bind(R.id.tv_dialog_title)
	TextView tvDialogTitle;

	@Bind(R.id.iv_dialog)
	ImageView ivDialog;

	@Bind(R.id.tv_dialog_message)
	TextView tvDialogMessage;

	private String title;
	private String message;
	private int iconRes;

	@OnClick(R.id.btn_close)
	public void onClose() {
		this.hide();
	}

	/**
	 * The values are only stored here, because the views do not exist until setContentView runs in
	 * onCreate.
	 */
	public ItineraireDialog(Context context, String title, String message, int iconRes) {

		super(context);
		this.title = title;
		this.message = message;
		this.iconRes = iconRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itineraire_dialog);

		ButterKnife.bind(this);

		tvDialogTitle.setText(title);
		tvDialogMessage.setText(message);
		ivDialog.setImageResource(iconRes);

	}
}
