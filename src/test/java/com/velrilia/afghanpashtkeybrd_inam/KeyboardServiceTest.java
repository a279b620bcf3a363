/*
 * Robolectric tests for the InaiMainKeybardKy input method service. Each test shows the service
 * for an EditText inside a plain host activity, then feeds it key codes, hardware key events,
 * editor callbacks and preference changes. The helpers send every tap through onPress, onKey and
 * onRelease and then idle the main looper, and text() idles again before reading the field, so all
 * posted edits have landed. Shared fields hold the host activity, its default preferences and the
 * focused field, which show and start replace.
 */
package com.velrilia.afghanpashtkeybrd_inam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.media.IAudioService;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.GridView;

import app.keyboard.DictionaryLoader;

import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowKeyCharacterMap;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class KeyboardServiceTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    /**
     * The host activity whose content view is replaced by each field under test.
     */
    private Activity activity;
    /**
     * The default preferences the service reads, written by tests to pick theme, language and
     * feedback settings.
     */
    private SharedPreferences prefs;
    /**
     * The editor most recently focused; text() reads it.
     */
    private EditText field;

    @Before
    public void setUp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Window focus lets the EditText take input focus so the keyboard can attach to it.
        controller.windowFocusChanged(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void inputViewFollowsThemeAndLanguage() {
        // The array index is the stored theme number. Theme 4 has no layout here and is skipped by
        // its 0 entry.
        int[] layouts = {R.layout.keypadd_2, R.layout.keypadd_1, R.layout.keypadd_3, R.layout.keypadd_4, 0,
                R.layout.keypadd_5, R.layout.keypadd_6, R.layout.keypadd_7, R.layout.keypadd_8};
        Set<Integer> colours = new HashSet<Integer>();
        for (int theme = 0; theme < layouts.length; theme++) {
            if (layouts[theme] == 0) {
                continue;
            }
            prefs.edit().putInt("theme", theme).commit();
            InaiMainKeybardKy ime = show(new EditText(activity));
            // The expected background comes from a freshly inflated copy of the theme's layout, so
            // no colour is hard-coded.
            View expected = LayoutInflater.from(activity).inflate(layouts[theme], null).findViewById(R.id.mainInput);
            assertEquals(colour(expected), colour(ime.keyboardView));
            colours.add(colour(ime.keyboardView));
            assertTrue(ime.keyboardView.isShown() && ime.candidateView.isShown());
            assertSame(ime.mainKeyboard, ime.keyboardView.getKeyboard());
        }
        // Eight distinct colours show that every tested theme sets its own background.
        assertEquals(8, colours.size());
        InaiMainKeybardKy ime = english();
        assertSame(ime.englishKeyboard, ime.keyboardView.getKeyboard());
    }

    @Test
    public void typingLettersShiftCapsLockDeleteEnterDigitsAndSpace() {
        InaiMainKeybardKy ime = english();
        // One shift tap gives the caps layout for a single capital, then falls back. Shift
        // followed by caps lock keeps the shifted layout for O and K until abc returns to lower
        // case.
        tap(ime, "⇧");
        assertSame(ime.englishKeyboardCaps, ime.keyboardView.getKeyboard());
        tap(ime, "H");
        assertSame(ime.englishKeyboard, ime.keyboardView.getKeyboard());
        tap(ime, "i");
        tap(ime, "⇧");
        tap(ime, "⇪");
        tap(ime, "O");
        tap(ime, "K");
        assertSame(ime.englishShiftKeyboard, ime.keyboardView.getKeyboard());
        tap(ime, "abc");
        tap(ime, "x");
        assertEquals("HiOKx", text());
        // Delete removes x, then space and a second delete leave HiOK ready for the newline.
        tap(ime, "⌫");
        tap(ime, "space");
        assertEquals("HiOK ", text());
        tap(ime, "⌫");
        // Code 10 is sent straight to onKey, with no key array, to type a newline.
        ime.onKey(10, null);
        tap(ime, "?123");
        tap(ime, "7");
        assertEquals("HiOK\n7", text());
        // onText inserts the whole string at once between two digit taps.
        ime.onText(":-)");
        tap(ime, "7");
        assertEquals("HiOK\n7:-)7", text());
    }

    @Test
    public void suggestionsComeFromTheWordListAndATapCommitsWordAndSpace() {
        InaiMainKeybardKy ime = english();
        type(ime, "hel");
        Set<String> expected = new TreeSet<String>();
        // Expected words are read from the raw dictionary itself and trimmed, so the strip must
        // show exactly the entries starting with hel.
        Scanner words = new Scanner(activity.getResources().openRawResource(R.raw.dict), "UTF-8");
        while (words.hasNextLine()) {
            String word = words.nextLine().trim();
            if (word.startsWith("hel")) {
                expected.add(word);
            }
        }
        List<String> shown = ime.candidateView.getSuggestions();
        assertEquals(expected, new TreeSet<String>(shown));
        // Tapping the second word commits it followed by a space and empties the strip.
        ime.candidateView.row.getChildAt(1).performClick();
        assertEquals(shown.get(1) + " ", text());
        assertTrue(ime.candidateView.getSuggestions().isEmpty());
    }

    @Test
    public void everySwitchCodeChangesTheLayout() {
        InaiMainKeybardKy ime = show(new EditText(activity));
        // Pairs of a switch code and the keyboard expected after it. Each step depends on the
        // layout left by the previous one: for example, -100 toggles main and caps, moves symbols
        // to their second page and leaves emoji unchanged.
        Object[] walk = {-100, ime.urduCapsKeyboard, -100, ime.mainKeyboard, -2, ime.urduSymbolsKeyboard,
                -100, ime.urduSymbols2Keyboard, -100, ime.urduSymbolsExtraKeyboard, -2, ime.mainKeyboard,
                -111, ime.urduSymbolsKeyboard, -112, ime.urduSymbols2Keyboard, -115, ime.mainKeyboard,
                -300, ime.emojiKeyboard, -1, ime.emojiKeyboard, -100, ime.emojiKeyboard,
                -113, ime.englishSymbolsKeyboard, -1, ime.englishSymbols2Keyboard, -1, ime.smileyKeyboard,
                -1, ime.englishSymbolsKeyboard, -1, ime.englishSymbols2Keyboard, -1, ime.smileyKeyboard,
                -100, ime.urduSymbolsKeyboard, -200, ime.englishSymbolsKeyboard, -301, ime.ascendingKeyboard,
                -1, ime.ascendingKeyboard, -100, ime.urduCapsKeyboard, -402, ime.ascendingKeyboard,
                -800, ime.urduSymbolsExtraKeyboard, -100, ime.urduSymbolsExtraKeyboard,
                -15, ime.englishKeyboard, -1, ime.englishKeyboardCaps, -11, ime.englishShiftKeyboard,
                -12, ime.englishKeyboard};
        for (int i = 0; i < walk.length; i += 2) {
            ime.onKey((Integer) walk[i], null);
            assertSame("step " + i / 2, walk[i + 1], ime.keyboardView.getKeyboard());
        }
        // The walk ends on an English layout, stored as INPUT_LANGUAGE 1, so a new session opens
        // on English. -14 then switches back and stores 0.
        assertEquals(1, prefs.getInt("INPUT_LANGUAGE", 0));
        start(ime, new EditText(activity));
        assertSame(ime.englishKeyboard, ime.keyboardView.getKeyboard());
        ime.onKey(-14, null);
        assertSame(ime.mainKeyboard, ime.keyboardView.getKeyboard());
        assertEquals(0, prefs.getInt("INPUT_LANGUAGE", 1));
    }

    @Test
    public void longPressTypesTheHintDrawnOnTheKey() {
        InaiMainKeybardKy ime = show(new EditText(activity));
        // Long-pressing ⌄ switches to the caps layout, and -15 returns to main before drawing.
        assertTrue(ime.keyboardView.onLongPress(key(ime, "⌄")));
        assertSame(ime.urduCapsKeyboard, ime.keyboardView.getKeyboard());
        ime.onKey(-15, null);
        // Every hint is drawn grey. The key holding a hint is found by testing one pixel left of
        // the text's x, and long-pressing that key must append exactly the hint to the field.
        ShadowCanvas canvas = draw(ime);
        StringBuilder hints = new StringBuilder();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent hint = canvas.getDrawnTextEvent(i);
            assertEquals(Color.GRAY, hint.paint.getColor());
            for (Keyboard.Key key : ime.keyboardView.getKeyboard().getKeys()) {
                if (key.isInside((int) hint.x - 1, (int) hint.y)) {
                    assertTrue(ime.keyboardView.onLongPress(key));
                    hints.append(hint.text);
                    assertEquals(hints.toString(), text());
                }
            }
        }
        // The main layout carries 25 hint characters in all. Space has none, so its long press is
        // declined.
        assertEquals(25, hints.length());
        assertFalse(ime.keyboardView.onLongPress(key(ime, "space")));
        prefs.edit().putInt("theme", 1).commit();
        // Theme 1 draws its hints white.
        assertEquals(Color.WHITE, draw(ime).getDrawnTextEvent(0).paint.getColor());
    }

    @Test
    public void enterKeyFollowsTheActionAndPasswordsAreTypedDirectly() {
        InaiMainKeybardKy ime = show(edit(TEXT, EditorInfo.IME_ACTION_GO));
        // An IME_ACTION_GO field labels enter "Go" and drops its icon.
        assertEquals("Go", ime.keyboardView.getKeyboard().enterKey.label.toString());
        assertNull(ime.keyboardView.getKeyboard().enterKey.icon);
        // In a password field prediction is off and letters commit at once, leaving no composing
        // text.
        start(ime, edit(TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0));
        assertFalse(ime.predictionEnabled);
        type(ime, "بت");
        assertEquals("بت", text());
        assertEquals(0, ime.composingText.length());
    }

    @Test
    public void stripButtonsAndKeysOpenScreensAndTheCancelKeyHides() {
        InaiMainKeybardKy ime = show(new EditText(activity));
        // The strip buttons live in the service window's decor view, not in the host activity.
        View window = ime.getWindow().getWindow().getDecorView();
        window.findViewById(R.id.settingImageView).performClick();
        assertStarted(MyThemesActivity.class);
        window.findViewById(R.id.imageViewtheme).performClick();
        assertStarted(UrduPreferenceActivity.class);
        tap(ime, "Theme");
        assertStarted(MyThemesActivity.class);
        // Hides are recorded from this point on, so the count covers only the ⌄ tap, which commits
        // the composing letter before hiding.
        List<Object[]> hides = hides(ime);
        type(ime, "ب");
        tap(ime, "⌄");
        assertEquals(1, hides.size());
        assertEquals("ب", text());
        assertEquals(0, ime.composingText.length());
    }

    @Test
    public void keyPopupCommitsCommonWordsUntilClosed() {
        show(new EditText(activity));
        InaiMainKeybardKy ime = show(new EditText(activity));
        tap(ime, "Words");
        assertTrue(ime.popup.isShowing());
        ViewGroup content = (ViewGroup) ime.popup.getContentView();
        // Child 0 is the Close label and child 1 the grid, the order in which KeyPopup adds them.
        GridView grid = (GridView) content.getChildAt(1);
        assertEquals(new HashSet<String>(InaiMainKeybardKy.COMMON_WORDS).size(), grid.getCount());
        // Positions 1 and 10 commit their words straight to the field, with no separator and no
        // composing text.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 10, 10);
        assertEquals("ofwith", text());
        assertEquals(0, ime.composingText.length());
        assertTrue(ime.popup.isShowing());
        content.getChildAt(0).performClick();
        assertFalse(ime.popup.isShowing());
    }

    @Test
    public void hardwareKeysComposeDeadKeysTypeAndroidDeleteAndGoBack() {
        InaiMainKeybardKy ime = english();
        for (int key : new int[] {KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_L,
                KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_SPACE}) {
            down(ime, key, 0);
        }
        assertEquals("hello ", text());
        // Robolectric's key map is patched so grave yields U+0301, a combining acute accent, which
        // makes grave a dead key. The finally block restores the entry so other tests see the
        // usual map.
        Map<Integer, Character> chars = ReflectionHelpers.getStaticField(ShadowKeyCharacterMap.class, "KEY_CODE_TO_CHAR");
        Character grave = chars.put(KeyEvent.KEYCODE_GRAVE, '\u0301');
        try {
            assertTrue(down(ime, KeyEvent.KEYCODE_GRAVE, 0));
            // Both presses are consumed, and the accent combines with e into é.
            assertTrue(down(ime, KeyEvent.KEYCODE_E, 0));
        } finally {
            chars.put(KeyEvent.KEYCODE_GRAVE, grave);
        }
        down(ime, KeyEvent.KEYCODE_B, 0);
        assertEquals("hello éb", text());
        // Delete removes b from the composing word, leaving é.
        assertTrue(down(ime, KeyEvent.KEYCODE_DEL, 0));
        assertEquals("é", ime.composingText.toString());
        // Alt with space is expected to insert the word android.
        assertTrue(down(ime, KeyEvent.KEYCODE_SPACE, KeyEvent.META_ALT_ON));
        assertEquals("hello éandroid", text());
        List<Object[]> hides = hides(ime);
        KeyEvent.DispatcherState state = ime.getWindow().getWindow().getDecorView().getKeyDispatcherState();
        // Back goes through the window's dispatcher state so the down and up pair counts as one
        // back press, which hides the keyboard once.
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(ime, state, ime);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(ime, state, ime);
        assertEquals(1, hides.size());
    }

    @Test
    public void editorCompletionsFillTheStripInFullscreen() {
        // Landscape puts the service in fullscreen, where the editor's completions are shown in
        // the strip.
        RuntimeEnvironment.setQualifiers("+land");
        InaiMainKeybardKy ime = show(new EditText(activity));
        final List<CompletionInfo> committed = new ArrayList<CompletionInfo>();
        EditText completing = new EditText(activity) {
            @Override
            public void onCommitCompletion(CompletionInfo completion) {
                committed.add(completion);
            }
        };
        completing.setInputType(TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        start(ime, completing);
        assertTrue(ime.fullscreen);
        CompletionInfo[] completions = {new CompletionInfo(1, 0, "alpha"), new CompletionInfo(2, 1, "beta")};
        ime.onDisplayCompletions(completions);
        assertEquals(Arrays.asList("alpha", "beta"), ime.candidateView.getSuggestions());
        ime.candidateView.row.getChildAt(1).performClick();
        // Tapping the second entry hands that CompletionInfo back to the editor instead of typing
        // its text.
        assertEquals(Arrays.asList(completions[1]), committed);
    }

    @Test
    public void vibrationSoundAndPreviewFollowTheSettings() throws Exception {
        prefs.edit().putBoolean("prefVibrate", false).putBoolean("prefSound", false)
                .putBoolean("prefKeyPreview", false).commit();
        InaiMainKeybardKy ime = show(new EditText(activity));
        List<Object[]> clicks = new ArrayList<Object[]>();
        // The audio service is replaced by a spy that records key-click sound requests; the
        // finally block removes it.
        ReflectionHelpers.setStaticField(AudioManager.class, "sService",
                spy(IAudioService.class, "playSoundEffectVolume", clicks));
        try {
            tap(ime, "ب");
            ime.onPress('ب');
            assertFalse(ime.keyboardView.isPreviewEnabled());
            // With all three settings off, a tap neither vibrates nor clicks, and pressing leaves
            // preview off.
            assertEquals(0, shadowOf(ime.vibrator).getMilliseconds());
            assertTrue(clicks.isEmpty());
            prefs.edit().putBoolean("prefVibrate", true).putBoolean("prefSound", true)
                    .putBoolean("prefKeyPreview", true).commit();
            tap(ime, "ب");
            // Settings are read on each key, so after enabling them the next tap vibrates for 15
            // ms and plays FX_KEY_CLICK without restarting the service.
            assertEquals(15, shadowOf(ime.vibrator).getMilliseconds());
            assertEquals(AudioManager.FX_KEY_CLICK, clicks.get(0)[0]);
            ime.onPress('ب');
            assertTrue(ime.keyboardView.isPreviewEnabled());
            // Pressing code -1 turns preview off again even though preview is enabled.
            ime.onPress(-1);
            assertFalse(ime.keyboardView.isPreviewEnabled());
        } finally {
            ReflectionHelpers.setStaticField(AudioManager.class, "sService", null);
        }
    }

    @Test
    public void cursorMovesAndConfigurationChangesEndTheWord() {
        InaiMainKeybardKy ime = show(new EditText(activity));
        type(ime, "بت");
        // Moving the cursor within the word keeps it composing; moving it to 0 ends the word, so
        // the next letter starts a new word in front of the old one.
        ime.onUpdateSelection(1, 1, 2, 2, 0, 2);
        assertEquals("بت", ime.composingText.toString());
        field.setSelection(0);
        ime.onUpdateSelection(2, 2, 0, 0, 0, 2);
        assertEquals(0, ime.composingText.length());
        type(ime, "ن");
        assertEquals("نبت", text());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A configuration change also ends the word, so ر composes on its own right after ن.
        ime.onConfigurationChanged(landscape);
        type(ime, "ر");
        assertEquals("نربت", text());
        assertEquals("ر", ime.composingText.toString());
    }

    @Test
    public void deleteAndSeparatorBranches() {
        InaiMainKeybardKy ime = english();
        type(ime, "he");
        // Deleting one of two letters keeps suggestions for h; deleting the last one clears the
        // field and the strip.
        tap(ime, "⌫");
        assertFalse(ime.candidateView.getSuggestions().isEmpty());
        for (String word : ime.candidateView.getSuggestions()) {
            assertTrue(word, word.startsWith("h"));
        }
        tap(ime, "⌫");
        assertEquals("", text());
        assertTrue(ime.candidateView.getSuggestions().isEmpty());
        type(ime, "ab");
        ime.onKey('@', null);
        type(ime, "c");
        assertEquals("ab@c", text());
        // With prefAutoComplate on, the separator '-' commits the strip's first word where c was
        // typed, followed by the dash.
        prefs.edit().putBoolean("prefAutoComplate", true).commit();
        String first = ime.candidateView.getSuggestions().get(0);
        ime.onKey('-', null);
        assertEquals("ab@" + first + "-", text());
    }

    @Test
    public void commitAndPickSuggestionWithAndWithoutAWord() {
        InaiMainKeybardKy ime = english();
        // Letters sent straight to onKey keep their mixed case, and the suggestions keep the typed
        // case.
        ime.onKey('H', null);
        ime.onKey('e', null);
        ime.onKey('L', null);
        assertFalse(ime.candidateView.getSuggestions().isEmpty());
        for (String word : ime.candidateView.getSuggestions()) {
            assertTrue(word, word.startsWith("HeL"));
        }
        // Index 99 lies past the list, so the typed word is committed unchanged. With nothing
        // composing afterwards, committing or picking index 0 leaves the text as it is.
        ime.commitSuggestion(ime.getCurrentInputConnection(), 99);
        assertEquals("HeL", text());
        assertEquals(0, ime.composingText.length());
        ime.commitSuggestion(ime.getCurrentInputConnection(), 0);
        ime.pickSuggestion(0);
        assertEquals("HeL", text());
    }

    @Test
    public void fieldClassesChoosePredictionAndTheEnterKey() {
        InaiMainKeybardKy ime = show(new EditText(activity));
        // A plain text field shows the next icon on enter.
        assertEquals(R.mipmap.next, shadowOf(ime.mainKeyboard.enterKey.icon).getCreatedFromResId());
        start(ime, edit(InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_SEND));
        // A number field opens on the English symbols layout with a Send label and no prediction.
        assertSame(ime.englishSymbolsKeyboard, ime.currentKeyboard);
        assertEquals("Send", ime.englishSymbolsKeyboard.enterKey.label.toString());
        assertFalse(ime.predictionEnabled);
        start(ime, edit(TEXT, EditorInfo.IME_ACTION_NEXT));
        assertEquals("Next", ime.mainKeyboard.enterKey.label.toString());
        assertTrue(ime.predictionEnabled);
        start(ime, edit(TEXT, EditorInfo.IME_ACTION_SEARCH));
        // Search uses an icon in place of a label.
        assertNull(ime.mainKeyboard.enterKey.label);
        assertEquals(R.drawable.sym_keyboard_search_holo_dark,
                shadowOf(ime.mainKeyboard.enterKey.icon).getCreatedFromResId());
        for (int variation : new int[] {InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_TEXT_VARIATION_URI,
                InputType.TYPE_TEXT_VARIATION_FILTER, InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE}) {
            // Each of these variations or flags turns prediction off.
            start(ime, edit(TEXT | variation, 0));
            assertFalse(ime.predictionEnabled);
        }
    }

    @Test
    public void englishKeyboardIsShiftedAtTheStartOfASentenceField() {
        prefs.edit().putInt("INPUT_LANGUAGE", 1).commit();
        InaiMainKeybardKy ime = show(edit(TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, 0));
        // A cap-sentences field starts shifted, and the shift drops after the first letter.
        assertTrue(ime.keyboardView.isShifted());
        type(ime, "hi");
        assertEquals("Hi", text());
        assertFalse(ime.keyboardView.isShifted());
    }

    private InaiMainKeybardKy english() {
        prefs.edit().putInt("INPUT_LANGUAGE", 1).commit();
        return show(new EditText(activity));
    }

    private InaiMainKeybardKy show(EditText edit) {
        focus(edit);
        // After showing the service, the loop waits up to about three seconds (300 passes of 10
        // ms) for the shared dictionary's trie to fill, because suggestion checks need it.
        InaiMainKeybardKy ime = Launch.showKeyboard(edit, new EditorInfo());
        for (int i = 0; i < 300 && DictionaryLoader.instance.trie.children.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return ime;
    }

    private void start(InaiMainKeybardKy ime, EditText edit) {
        focus(edit);
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(edit.onCreateInputConnection(info), info);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void focus(EditText edit) {
        activity.setContentView(edit);
        edit.requestFocus();
        // Makes this the editor that text() reads.
        field = edit;
    }

    private EditText edit(int inputType, int imeOptions) {
        EditText edit = new EditText(activity);
        edit.setInputType(inputType);
        edit.setImeOptions(imeOptions);
        return edit;
    }

    private String text() {
        shadowOf(Looper.getMainLooper()).idle();
        return field.getText().toString();
    }

    private static Keyboard.Key key(InaiMainKeybardKy ime, String label) {
        for (Keyboard.Key key : ime.keyboardView.getKeyboard().getKeys()) {
            // Returns the first key in the current layout whose label matches; if none matches,
            // the test fails.
            if (label.equals(String.valueOf(key.label))) {
                return key;
            }
        }
        fail("no key " + label);
        return null;
    }

    private static void tap(InaiMainKeybardKy ime, String label) {
        // Only the key's first code is sent, and the full press, key and release order is replayed
        // the way the view reports a tap.
        int code = key(ime, label).codes[0];
        ime.onPress(code);
        ime.onKey(code, new int[] {code});
        ime.onRelease(code);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(InaiMainKeybardKy ime, String letters) {
        for (char letter : letters.toCharArray()) {
            tap(ime, String.valueOf(letter));
        }
    }

    private static boolean down(InaiMainKeybardKy ime, int keyCode, int meta) {
        // Returns whether the down event was handled; the result for the up event is ignored.
        boolean handled = ime.onKeyDown(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
        ime.onKeyUp(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, meta));
        return handled;
    }

    private static int colour(View view) {
        // Requires a ColorDrawable background and returns its colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static ShadowCanvas draw(InaiMainKeybardKy ime) {
        // Draws onto a bitmap the size of the view so the shadow canvas records each drawText call
        // with its paint and position.
        Canvas canvas = new Canvas(Bitmap.createBitmap(ime.keyboardView.getWidth(),
                ime.keyboardView.getHeight(), Bitmap.Config.ARGB_8888));
        ime.keyboardView.draw(canvas);
        return shadowOf(canvas);
    }

    private static void assertStarted(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A screen started from the service needs NEW_TASK, because a service has no activity task
        // to start it in.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The system side of requestHideSelf: records each hideMySoftInput the service asks for. */
    private static List<Object[]> hides(InaiMainKeybardKy ime) {
        List<Object[]> calls = new ArrayList<Object[]>();
        // Replaces the service's privileged-operations holder with the spy, so hide requests are
        // recorded instead of reaching the system.
        ReflectionHelpers.<InputMethodPrivilegedOperations>getField(ime, "mPrivOps")
                .set(spy(IInputMethodPrivilegedOperations.class, "hideMySoftInput", calls));
        return calls;
    }

    /**
     * Builds a proxy for the interface that records the arguments of calls to one named method and
     * returns null for every call. Any CompletableFuture argument is completed with null so a
     * caller waiting on a reply does not block.
     */
    private static <T> T spy(Class<T> type, final String method, final List<Object[]> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                new InvocationHandler() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public Object invoke(Object proxy, Method called, Object[] args) {
                        if (called.getName().equals(method)) {
                            calls.add(args);
                        }
                        for (Object arg : args == null ? new Object[0] : args) {
                            if (arg instanceof CompletableFuture) {
                                ((CompletableFuture<Object>) arg).complete(null);
                            }
                        }
                        return null;
                    }
                }));
    }
}
