package com.dalrirex.showdialog;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

/**
 * Holds one ObjectDialog built at construction. The setters only forward to it, while the
 * listeners stay here until showDialog passes them on.
 */
public class ShowDialog {

	// Context.
	private Context context = null;

	// FragmentManager anchor
	private FragmentManager fragmentManager = null;

	// Dialog Object
	private ObjectDialog objectDialog = null;

	// onDialogButtonListener.
    private OnDialogButtonOkListener mListenerOk;
    private OnDialogButtonCancelListener mListenerCancel;
    private OnDialogTextClickListener mListenerText;

	/**
	 * The title, description and title background colour are fixed here. Button texts, sizes,
	 * colours and visibility are set afterwards through the setters.
	 */
	public ShowDialog(Context context, FragmentManager fragmentManager,
					  String title, String description, int color) {
		this.context = context;
		this.fragmentManager = fragmentManager;

		// Create objectDialog
		objectDialog = new ObjectDialog(this.context);
		objectDialog.setTitle(title);
		objectDialog.setDescription(description);
		objectDialog.setBackgroundColorTitle(color);
	}

	/**
	 * Set text for ButtonOk.
	 */
	public void setTextOk(String text){
		objectDialog.setTextOk(text);
	}

	/**
	 * Set text for ButtonCancel.
	 */
	public void setTextCancel(String text) {
		objectDialog.setTextCancel(text);
	}

	/**
	 * Set hide for ButtonCancel.
	 */
	public void setHideCancel(boolean hideCancel) {
		objectDialog.setHideCancel(hideCancel);
	}

	/**
	 * Set cancelable
	 * True -> dialog disappears when the screen is pressed outside.
	 * False -> dialog is not dismiss.
	 */
	public void setCancelable(boolean cancelable) {
		objectDialog.setCancelable(cancelable);
	}

	/**
	 * Set text size for ButtonCancel.
	 */
    public void setTextSizeButtonCancel(float size){
		objectDialog.setTextSizeButtonCancel(size);
    }

	/**
	 * Set text size for ButtonOk.
	 */
	public void setTextSizeButtonOk(float size){
		objectDialog.setTextSizeButtonOk(size);
	}

	/**
	 * Set text bold for ButtonCancel.
	 */
	public void setTextBoldButtonCancel(boolean textBold){
		objectDialog.setTextBoldButtonCancel(textBold);
	}

	/**
	 * Set text bold for ButtonOk.
	 */
	public void setTextBoldButtonOk(boolean textBold){
		objectDialog.setTextBoldButtonOk(textBold);
	}

	/**
	 * Set text color for ButtonCancel.
	 */
	public void setTextColorButtonCancel(int color){
		objectDialog.setTextColorButtonCancel(color);
	}

	/**
	 * Set text color for ButtonOk.
	 */
	public void setTextColorButtonOk(int color){
		objectDialog.setTextColorButtonOk(color);
	}

	/**
	 * Set ButtonOk for onDialogButtonOkClickListener.
	 */
    public void setOnDialogButtonOkClickListener(final OnDialogButtonOkListener mListener) {
        this.mListenerOk = mListener;
    }

	/**
	 * Set ButtonCancel for onDialogButtonCancelClickListener.
	 */
    public void setOnDialogButtonCancelClickListener(final OnDialogButtonCancelListener mListener){
        this.mListenerCancel = mListener;
    }

	/**
	 * Set Text for onDialogTextClickListener.
	 */
    public void setOnDialogTextClickListener(final OnDialogTextClickListener mListener){
        this.mListenerText = mListener;
    }

	/**
	 * Show dialog.
	 */
	public void showDialog() {
		// Each call builds a new CustomDialog from the current settings and listeners. Because the
		// listener references are passed at call time, a listener set after this call does not
		// reach a dialog that is already shown.
		final CustomDialog dialog = new CustomDialog();
		dialog.initialize(context, objectDialog, mListenerOk, mListenerCancel, mListenerText);
		dialog.show(fragmentManager, "");
	}
}
