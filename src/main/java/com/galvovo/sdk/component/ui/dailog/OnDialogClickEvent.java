package com.galvovo.sdk.component.ui.dailog;

/**
 * Hears which button of a ViewUtil dialog was pressed.
 */
public interface OnDialogClickEvent {

    /**
     * Positive button; called after the dialog is dismissed.
     */
    void onSureClick();

    /**
     * Negative button; also after dismissal.
     */
    void onCancelClick();
}
