/*
 * Edits a TextView's text in a dialog. setTextView and setMenuListener must be called before show.
 * show copies the view's current text into a new EditText, and Done passes the target view and the
 * typed string to the listener. The controller never sets the text itself, and Cancel only
 * dismisses.
 */
package com.dalravia.photoframes.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The text editor: a dialog that edits the text of a TextView and hands the result to its
 * listener.
 */
public class MenuController {

    public interface MenuListener {
        void onTextChanged(View textBox, String text);
    }

    private final Context context;
    private MenuListener listener;
    private TextView textView;

    public MenuController(Context context) {
        this.context = context;
    }

    public void setMenuListener(MenuListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void show() {
        // A fresh EditText on each call means every dialog starts from the view's current text,
        // not from earlier input.
        final EditText input = new EditText(context);
        input.setText(textView.getText());
        new AlertDialog.Builder(context)
                .setView(input)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // textView and listener are read when Done is pressed, not when show ran.
                        // A setTextView call made while the dialog is open therefore routes the
                        // result to the newer view.
                        listener.onTextChanged(textView, input.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
