/*
 * initialize must be called before the dialog is shown, because onCreateView reads the
 * ObjectDialog and listeners it stores. These live only in fields, not in arguments or saved
 * state. A fragment recreated by the system therefore finds them null and closes itself.
 * onCreateView inflates the layout, fills in the texts, styles each button through styleButton and
 * wires up the clicks.
 */
package com.dalrirex.showdialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

/**
 * The dialog that ShowDialog shows: a coloured title bar, the text, and OK and Cancel buttons.
 * Each button calls its listener, when there is one, and closes the dialog.
 */
public class CustomDialog extends DialogFragment {

    private Context context;
    private ObjectDialog objectDialog;
    private OnDialogButtonOkListener listenerOk;
    private OnDialogButtonCancelListener listenerCancel;
    private OnDialogTextClickListener listenerText;

    public void initialize(Context context, ObjectDialog objectDialog, OnDialogButtonOkListener listenerOk,
                           OnDialogButtonCancelListener listenerCancel, OnDialogTextClickListener listenerText) {
        this.context = context;
        this.objectDialog = objectDialog;
        this.listenerOk = listenerOk;
        this.listenerCancel = listenerCancel;
        this.listenerText = listenerText;
        // Comes from the ObjectDialog, default true; a back press or outside touch then closes the
        // dialog without calling either listener.
        setCancelable(objectDialog.isCancelable());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (objectDialog == null) {
            // Recreated by the system without its settings: nothing to show.
            dismissAllowingStateLoss();
            return null;
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Drops the platform title bar so only the layout's coloured title view shows.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.custom_dialog_lib, container, false);
        TextView title = view.findViewById(R.id.titleDialog);
        TextView description = view.findViewById(R.id.descriptionDialog);
        TextView ok = view.findViewById(R.id.ok_dialog);
        TextView cancel = view.findViewById(R.id.cancel_dialog);

        title.setText(objectDialog.getTitle());
        // 0 is the field's default and not a valid resource id, so it means no colour was set and
        // the layout's background stays.
        if (objectDialog.getBackgroundColorTitle() != 0) {
            title.setBackgroundColor(ContextCompat.getColor(context, objectDialog.getBackgroundColorTitle()));
        }
        description.setText(objectDialog.getDescription());
        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text listener is optional, and pressing the text never closes the dialog.
                if (listenerText != null) {
                    listenerText.onDialogTextClickListener();
                }
            }
        });

        styleButton(ok, objectDialog.getTextOk(), objectDialog.getTextSizeButtonOk(),
                objectDialog.isTextBoldButtonOk(), objectDialog.getTextColorButtonOk());
        styleButton(cancel, objectDialog.getTextCancel(), objectDialog.getTextSizeButtonCancel(),
                objectDialog.isTextBoldButtonCancel(), objectDialog.getTextColorButtonCancel());
        // GONE rather than INVISIBLE, so the hidden button takes up no room.
        cancel.setVisibility(objectDialog.isHideCancel() ? View.GONE : View.VISIBLE);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerOk != null) {
                    listenerOk.onDialogOkListener();
                }
                // Closes after the listener returns; dismissAllowingStateLoss avoids the exception
                // a plain dismiss throws once the state is already saved.
                dismissAllowingStateLoss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerCancel != null) {
                    listenerCancel.onDialogCancelListener();
                }
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    private void styleButton(TextView button, String text, float size, boolean bold, int colorRes) {
        button.setText(text);
        // Each style applies only when set: size above 0 (in sp, e.g. 16 gives 16sp), bold true,
        // or a non-zero colour resource; otherwise the layout's look stays.
        if (size > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        if (bold) {
            // Keeps the button's current typeface family and only adds bold.
            button.setTypeface(button.getTypeface(), Typeface.BOLD);
        }
        if (colorRes != 0) {
            button.setTextColor(ContextCompat.getColor(context, colorRes));
        }
    }
}
