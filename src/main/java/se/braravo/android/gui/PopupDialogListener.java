package se.braravo.android.gui;

/**
 * Told by a PopupDialog when it has opened and when it has closed, with the result it closed with.
 */
public interface PopupDialogListener {
	public enum PopupResult { OK, Yes, No }

	public void onPopupOpened();
	public void onPopupClosed(PopupResult result);
}
