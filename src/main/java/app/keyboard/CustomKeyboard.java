package app.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

/**
 * Keyboard that keeps a reference to its enter key, found while keys are parsed from XML.
 */
public class CustomKeyboard extends Keyboard {
    public Key enterKey;

    public CustomKeyboard(Context context, int layoutTemplateResId) {
        super(context, layoutTemplateResId);
    }

    @Override
    public Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        Key key = new CustomKey(res, parent, x, y, parser);
        // Code 10 is the newline character. If several keys have it, the last one parsed is kept.
        if (key.codes[0] == 10) {
            enterKey = key;
        }
        return key;
    }

    public static class CustomKey extends Keyboard.Key {
        public CustomKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }

        @Override
        public boolean isInside(int x, int y) {
            // Shift the touch point for the cancel key
            if (this.codes[0] == Keyboard.KEYCODE_CANCEL) {
                // Moving the touch up 10 pixels makes this key's hit area reach 10 pixels lower
                // than drawn and start 10 pixels lower.
                y -= 10;
            }
            return super.isInside(x, y);
        }
    }
}
