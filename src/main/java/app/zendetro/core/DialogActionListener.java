package app.zendetro.core;

/**
 * Callbacks for the message dialog buttons; the dialog is dismissed after either one.
 */
public interface DialogActionListener {

    /**
     * When you click on acceptTextView button
     */
    void onConfirm();

    /**
     * When you click on cancelTextView
     */
    void onCancel();
}
