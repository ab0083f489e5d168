/*
 * Dialog showing the pin_dialog layout with a close button and a check box. If the box is ticked
 * when the user closes the dialog, the pin dialog setting on the TransilienEtMoi instance is
 * turned off, and then the dialog is hidden.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.teldatec.sncf.R;
import com.teldatec.sncf.application.TransilienEtMoi;

public class PinDialog extends AlertDialog {

    public PinDialog(Context context) {
        super(context);
    }

    /**
     * Seeded from the box's initial state in onCreate and kept current by its change listener. The
     * close handler reads it.
     */
    private boolean checked;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_dialog);
        Button close = (Button) findViewById(R.id.pin_dialog_fermer);
        final CheckBox checkBox = (CheckBox) findViewById(R.id.pin_dialog_check_box);
        checked = checkBox.isChecked();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked) {
                    TransilienEtMoi.getInstance().setPinDialogEnabled(false);
                }
                // hide() keeps the dialog object alive instead of dismissing it.
                PinDialog.this.hide();
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
            }
        });
    }
}
