/*
 * Draws small hint characters on top of keys and turns long presses on many keys into a different
 * key code. onDraw first lets the framework paint the keyboard. Then, for each key whose label
 * matches one of a fixed set of strings, it draws a second character near the key's top right,
 * using a Paint whose colour depends on the saved theme number. onLongPress sends the listener the
 * code tied to the same key: for Latin letters and the Georgian-labelled top row this is the char
 * code of the hinted character, and for a few keys it is chosen by numeric key code instead. Both
 * methods rely on the view's keyboard being a CustomKeyboard, because the getKeyboard override
 * casts to it.
 */
package com.velrilia.afghanpashtkeybrd_inam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import app.keyboard.CustomKeyboard;
import app.util.KeyPositionHelper;

import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

import java.util.List;

/**
 * A KeyboardView whose only extra state is the preferences handle; the keys, their layout and the
 * action listener all come from the KeyboardView base class.
 */
public class InaiLatinKeyboardView_plugin extends KeyboardView {
    /**
     * Reassigned on every onDraw call, so it is null until the first draw and holds the default
     * SharedPreferences after it.
     */
    public SharedPreferences preferences;

    /**
     * Inflation constructor; nothing extra is set up here, which is why preferences stays null
     * until the first draw.
     */
    public InaiLatinKeyboardView_plugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Same as the two-argument constructor, with a default style attribute passed through to the
     * framework.
     */
    public InaiLatinKeyboardView_plugin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Narrows the return type so callers get a CustomKeyboard directly; if the view was given a
     * plain Keyboard the cast throws ClassCastException, and when no keyboard is set the result is
     * null.
     */
    @Override
    public CustomKeyboard getKeyboard() {
        return (CustomKeyboard) super.getKeyboard();
    }

    /**
     * A new Paint and a preferences lookup are made on every draw, which this annotation lets
     * through lint.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // The framework draws the keys first, so the hints drawn below land on top of the key
        // backgrounds and labels.
        super.onDraw(canvas);

        // Goes through the casting override above, so this also depends on the keyboard being a
        // CustomKeyboard.
        Keyboard keyboard = getKeyboard();

        // Set up the Paint object
        Paint paint = new Paint();
        // With right alignment the x passed to drawText is where the hint text ends, so the value
        // from hintX is used as the right edge of the hint, not its start.
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.assistantKey_text_size));

        // Read on each draw, so a theme number saved elsewhere takes effect on the next redraw
        // without re-creating the view.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The preference key comes from a string resource, and a missing value reads as 0, which
        // falls into the grey group below.
        int theme = preferences.getInt(getResources().getString(R.string.theme_pref), 0);
        // Themes 0, 3, 4, 6, 9, 11 and 12 get grey hints and every other number gets white; for
        // example theme 5 draws white hints and theme 9 draws grey.
        switch (theme) {
            case 0:
            case 3:
            case 4:
            case 6:
            case 9:
            case 11:
            case 12:
                paint.setColor(Color.GRAY);
                break;
            default:
                paint.setColor(Color.WHITE);

        }

        // Get the keys
        List<Keyboard.Key> keys = keyboard.getKeys();

        // Vertical offset from the key's top edge; drawText treats y as the text baseline, so each
        // hint's baseline sits one dp13 dimension below the top of its key.
        final int padding = getResources().getDimensionPixelSize(R.dimen.dp13);

        // Loop through the keys
        for (Keyboard.Key key : keys) {
            // Check if the key has a label
            if (key.label != null) {

                // Labels are compared whole and case-sensitively, so a label with a trailing space
                // such as "e " never matches the branch for "e", and each key gets at most one
                // hint because the chain stops at the first match.
                if (key.label.toString().equals("ქ")) {
                    // The Georgian-labelled keys across the top row show the digits 1 through 9
                    // and then 0, the same digits onLongPress sends for them; these branches pass
                    // 10 as the last argument to hintX where the Latin branches pass 5.
                    canvas.drawText("1", KeyPositionHelper.hintX(key.width, 2, key.x, 10), key.y + padding, paint);
                } else if (key.label.toString().equals("წ")) {
                    canvas.drawText("2", KeyPositionHelper.hintX(key.width, 2, key.x, 10), key.y + padding, paint);
                } else if (key.label.toString().equals("ე")) {
                    canvas.drawText("3", KeyPositionHelper.hintX(key.width, 2, key.x, 10), key.y + padding, paint);
                } else if (key.label.toString().equals("რ")) {
                    canvas.drawText("4", KeyPositionHelper.hintX(key.width, 2, key.x, 10), key.y + padding, paint);
                } else if (key.label.toString().equals("ტ")) {
                    canvas.drawText("5", KeyPositionHelper.hintX(key.width, 2, key.x, 10), key.y + padding, paint);
                } else if (key.label.toString().equals("ყ")) {
                    canvas.drawText("6", KeyPositionHelper.hintX(key.width, 2, key.x, 10), key.y + padding, paint);
                } else if (key.label.toString().equals("უ")) {
                    canvas.drawText("7", KeyPositionHelper.hintX(key.width, 2, key.x, 10), key.y + padding, paint);
                } else if (key.label.toString().equals("ი")) {
                    canvas.drawText("8", KeyPositionHelper.hintX(key.width, 2, key.x, 10), key.y + padding, paint);
                } else if (key.label.toString().equals("ო")) {
                    canvas.drawText("9", KeyPositionHelper.hintX(key.width, 2, key.x, 10), key.y + padding, paint);
                } else if (key.label.toString().equals("პ")) {
                    canvas.drawText("0", KeyPositionHelper.hintX(key.width, 2, key.x, 10), key.y + padding, paint);
                } else if (key.label.toString().equals("൬")) {
                    // These two labels get a non-digit hint and, like the Georgian branches, pass
                    // 10 to hintX.
                    canvas.drawText("ൿ", KeyPositionHelper.hintX(key.width, 2, key.x, 10), key.y + padding, paint);
                } else if (key.label.toString().equals("൩")) {
                    canvas.drawText("ൎ", KeyPositionHelper.hintX(key.width, 2, key.x, 10), key.y + padding, paint);
                } else if (key.label.equals("q")) {
                    // Lower-case Latin letters: the top row shows digits and the lower rows show
                    // symbols, and each hint is the character a long press on that key sends.
                    canvas.drawText("1", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("e ")) {
                    canvas.drawText("ē", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("w")) {
                    canvas.drawText("2", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("e")) {
                    canvas.drawText("3", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("r")) {
                    canvas.drawText("4", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("t")) {
                    canvas.drawText("5", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("y")) {
                    canvas.drawText("6", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("u")) {
                    canvas.drawText("7", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("i")) {
                    canvas.drawText("8", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("o")) {
                    canvas.drawText("9", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("p")) {
                    canvas.drawText("0", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("a")) {
                    canvas.drawText("@", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("s")) {
                    canvas.drawText("#", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("d")) {
                    canvas.drawText("&", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("f")) {
                    canvas.drawText("*", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("g")) {
                    canvas.drawText("-", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("h")) {
                    canvas.drawText("+", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("j")) {
                    canvas.drawText("=", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("k")) {
                    canvas.drawText("(", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("l")) {
                    canvas.drawText(")", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("z")) {
                    // no hint for this key
                } else if (key.label.equals("x")) {
                    // The "z" branch just above draws nothing, yet onLongPress still sends a code
                    // for "z", so that is the one label-matched long press with no visible hint.
                    canvas.drawText("$", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("c")) {
                    canvas.drawText("\"", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("v")) {
                    canvas.drawText("'", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("b")) {
                    canvas.drawText(":", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("n")) {
                    canvas.drawText(";", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("m")) {
                    canvas.drawText("/", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("u ")) {
                    canvas.drawText("ū", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("i ")) {
                    canvas.drawText("ì", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("o ")) {
                    canvas.drawText("ó", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("a ")) {
                    canvas.drawText("ã", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("c ")) {
                    canvas.drawText("č", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("n ")) {
                    canvas.drawText("ñ", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("E ")) {
                    canvas.drawText("Ë", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("U ")) {
                    canvas.drawText("Ū", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("I ")) {
                    canvas.drawText("Ì", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("O ")) {
                    canvas.drawText("Ó", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("A ")) {
                    canvas.drawText("Á", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("C ")) {
                    canvas.drawText("Č", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                } else if (key.label.equals("N ")) {
                    canvas.drawText("Ñ", KeyPositionHelper.hintX(key.width, 2, key.x, 5), key.y + padding, paint);
                }

            }
        }


    }

    /**
     * Returns true when it has handled the press by sending one code to the listener, which also
     * keeps the framework from opening the key's popup keyboard.
     */
    @Override
    public boolean onLongPress(Keyboard.Key popupKey) {
        // A key without a label skips every branch, including the numeric code checks, and goes
        // straight to the framework behaviour.
        if (popupKey.label != null) {

            // Code checks come before label checks, so a key whose first code is in this list is
            // handled here whatever its label; only codes[0] is examined, so a key with several
            // codes matches on its first one.
            if (popupKey.codes[0] == Keyboard.KEYCODE_CANCEL) {
                // The cancel key sends -100 in its place, a value the listener has to recognise on
                // its own since it is not a framework constant.
                getOnKeyboardActionListener().onKey(-100, null);
                return true;
            } else if (popupKey.codes[0] == 3378) {
                getOnKeyboardActionListener().onKey(3426, null);
                return true;
            } else if (popupKey.codes[0] == 3375) {
                getOnKeyboardActionListener().onKey(3340, null);
                return true;
            } else if (popupKey.codes[0] == 3383) {
                getOnKeyboardActionListener().onKey(3427, null);
                return true;
            } else if (popupKey.codes[0] == 3384) {
                getOnKeyboardActionListener().onKey(3425, null);
                return true;
            } else if (popupKey.codes[0] == 3368) {
                getOnKeyboardActionListener().onKey(3369, null);
                return true;
            } else if (popupKey.codes[0] == 3377) {
                getOnKeyboardActionListener().onKey(3396, null);
                return true;
            } else if (popupKey.codes[0] == 3364) {
                getOnKeyboardActionListener().onKey(3386, null);
                return true;
            } else if (popupKey.codes[0] == 3376) {
                getOnKeyboardActionListener().onKey(3424, null);
                return true;
            } else if (popupKey.codes[0] == 3370) {
                getOnKeyboardActionListener().onKey(3389, null);
                return true;
            } else if (popupKey.codes[0] == 3404) {
                getOnKeyboardActionListener().onKey(3415, null);
                return true;
            } else if (popupKey.codes[0] == 3436) {
                getOnKeyboardActionListener().onKey(3455, null);
                return true;
            } else if (popupKey.codes[0] == 3433) {
                getOnKeyboardActionListener().onKey(3406, null);
                return true;
            } else if (popupKey.label.equals("q")) {
                getOnKeyboardActionListener().onKey(49, null);
                return true;
            } else if (popupKey.label.equals("w")) {
                getOnKeyboardActionListener().onKey(50, null);
                return true;
            } else if (popupKey.label.equals("e")) {
                getOnKeyboardActionListener().onKey(51, null);
                return true;
            } else if (popupKey.label.equals("r")) {
                getOnKeyboardActionListener().onKey(52, null);
                return true;
            } else if (popupKey.label.equals("t")) {
                getOnKeyboardActionListener().onKey(53, null);
                return true;
            } else if (popupKey.label.equals("y")) {
                getOnKeyboardActionListener().onKey(54, null);
                return true;
            } else if (popupKey.label.equals("u")) {
                getOnKeyboardActionListener().onKey(55, null);
                return true;
            } else if (popupKey.label.equals("i")) {
                getOnKeyboardActionListener().onKey(56, null);
                return true;
            } else if (popupKey.label.equals("o")) {
                getOnKeyboardActionListener().onKey(57, null);
                return true;
            } else if (popupKey.label.equals("p")) {
                // "p" sends 48, the char code of '0', closing the digit row after "o" sent 57 for
                // '9'.
                getOnKeyboardActionListener().onKey(48, null);
                return true;
            } else if (popupKey.label.equals("a")) {
                getOnKeyboardActionListener().onKey(64, null);
                return true;
            } else if (popupKey.label.equals("s")) {
                getOnKeyboardActionListener().onKey(35, null);
                return true;
            } else if (popupKey.label.equals("d")) {
                getOnKeyboardActionListener().onKey(38, null);
                return true;
            } else if (popupKey.label.equals("f")) {
                getOnKeyboardActionListener().onKey(42, null);
                return true;
            } else if (popupKey.label.equals("g")) {
                getOnKeyboardActionListener().onKey(45, null);
                return true;
            } else if (popupKey.label.equals("h")) {
                getOnKeyboardActionListener().onKey(43, null);
                return true;
            } else if (popupKey.label.equals("j")) {
                getOnKeyboardActionListener().onKey(61, null);
                return true;
            } else if (popupKey.label.equals("k")) {
                getOnKeyboardActionListener().onKey(40, null);
                return true;
            } else if (popupKey.label.equals("l")) {
                getOnKeyboardActionListener().onKey(41, null);
                return true;
            } else if (popupKey.label.equals("z")) {
                // 95 is the char code of '_', the one result in this chain with no hint drawn for
                // it.
                getOnKeyboardActionListener().onKey(95, null);
                return true;
            } else if (popupKey.label.equals("x")) {
                getOnKeyboardActionListener().onKey(36, null);
                return true;
            } else if (popupKey.label.equals("c")) {
                getOnKeyboardActionListener().onKey(34, null);
                return true;
            } else if (popupKey.label.equals("v")) {
                getOnKeyboardActionListener().onKey(39, null);
                return true;
            } else if (popupKey.label.equals("b")) {
                getOnKeyboardActionListener().onKey(58, null);
                return true;
            } else if (popupKey.label.equals("n")) {
                getOnKeyboardActionListener().onKey(59, null);
                return true;
            } else if (popupKey.label.equals("m")) {
                getOnKeyboardActionListener().onKey(47, null);
                return true;
            } else if (popupKey.label.equals("ქ")) {// Georgian
                getOnKeyboardActionListener().onKey(49, null);
                return true;
            } else if (popupKey.label.equals("წ")) {
                getOnKeyboardActionListener().onKey(50, null);
                return true;
            } else if (popupKey.label.equals("ე")) {
                getOnKeyboardActionListener().onKey(51, null);
                return true;
            } else if (popupKey.label.equals("რ")) {
                getOnKeyboardActionListener().onKey(52, null);
                return true;
            } else if (popupKey.label.equals("ტ")) {
                getOnKeyboardActionListener().onKey(53, null);
                return true;
            } else if (popupKey.label.equals("ყ")) {
                getOnKeyboardActionListener().onKey(54, null);
                return true;
            } else if (popupKey.label.equals("უ")) {
                getOnKeyboardActionListener().onKey(55, null);
                return true;
            } else if (popupKey.label.equals("ი")) {
                getOnKeyboardActionListener().onKey(56, null);
                return true;
            } else if (popupKey.label.equals("ო")) {
                getOnKeyboardActionListener().onKey(57, null);
                return true;
            } else if (popupKey.label.equals("პ")) {
                getOnKeyboardActionListener().onKey(48, null);
                return true;
            }
        }
        // Any key not matched above gets the framework long press, which opens the key's popup
        // keyboard if it defines one.
        return super.onLongPress(popupKey);
    }

}
