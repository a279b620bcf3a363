package extra.popup.view;

import android.view.ViewTreeObserver;

/**
 * Keeps the popup as high as the keyboard view it covers, which changes when the layout switches.
 */
public class KeyPopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public KeyPopup popup;

    public KeyPopupLayoutListener(KeyPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onGlobalLayout() {
        int height = popup.anchorView.getHeight();
        if (height > 0 && height != popup.getHeight()) {
            popup.setHeight(height);
            if (popup.isShowing()) {
                // -1 keeps the width.
                popup.update(-1, height);
            }
        }
    }
}
