/*
 * Robolectric unit tests for the word trie, the background dictionary loader, the custom
 * keyboard's key hit areas, and the context provider together with the two ordinal tables. Each
 * test builds its subject directly and checks it through public fields such as trie, children,
 * prefix, enterKey and ordinalMap, so renaming any of those breaks these tests.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Looper;

import app.ui.context.ContextHolderModule;
import app.ui.context.ContextRefProvider;
import app.ui.context.EnumOrdinalMap;
import app.ui.context.EnumOrdinalMapAlt;

import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void triePrefixes() {
        Trie trie = new Trie();
        // car is inserted twice, so the empty-prefix count of 4 (cat, car, cart, dog) shows that a
        // duplicate is stored only once.
        for (String word : new String[] {"cat", "car", "cart", "dog", "car"}) {
            trie.insert(word);
        }
        assertEquals(new HashSet<>(Arrays.asList("car", "cart")), new HashSet<>(trie.getWordsWithPrefix("car")));
        assertEquals(4, trie.getWordsWithPrefix("").size());
        assertTrue(trie.getWordsWithPrefix("cow").isEmpty());
        // A prefix longer than every stored word yields nothing, not its nearest match.
        assertTrue(trie.getWordsWithPrefix("carts").isEmpty());
        // Each node keeps the whole prefix that leads to it, so the node under c and then a holds
        // "ca".
        assertEquals("ca", trie.children.get('c').children.get('a').prefix);
        try {
            trie.insert(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void dictionaryLoadsInBackgroundAndFallsBackToEmptyTrie() throws Exception {
        // Spaces around hello must be trimmed away, because the lookup for h has to return exactly
        // hello and help.
        DictionaryLoader loader = new DictionaryLoader(new ByteArrayInputStream(" hello \nhelp\n".getBytes("UTF-8")));
        waitForLoad(loader);
        assertEquals(new HashSet<>(Arrays.asList("hello", "help")), new HashSet<>(loader.trie.getWordsWithPrefix("h")));

        DictionaryLoader broken = new DictionaryLoader(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        });
        // Kept so the test can see the loader swap in a new, empty trie when reading throws.
        Trie initial = broken.trie;
        waitForLoad(broken);
        assertNotSame(initial, broken.trie);
        assertTrue(broken.trie.children.isEmpty());
    }

    /**
     * Polls up to 200 times, 10 ms apart (about two seconds), until the loader replaces its trie.
     * Each pass idles the main looper so that any work the loader posts there gets to run.
     */
    static void waitForLoad(DictionaryLoader loader) throws InterruptedException {
        Trie initial = loader.trie;
        for (int i = 0; i < 200 && loader.trie == initial; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void customKeyboardFindsEnterKeyAndLowersCancelHitArea() {
        Context context = RuntimeEnvironment.getApplication();
        CustomKeyboard keyboard = new CustomKeyboard(context, R.xml.bc_keypad_ur);
        // 10 is the newline code, so this checks that the enter key was found by its code.
        assertEquals(10, keyboard.enterKey.codes[0]);
        Keyboard.Key cancel = null;
        Keyboard.Key other = null;
        for (Keyboard.Key key : keyboard.getKeys()) {
            // -3 is the cancel key, and 32 (space) sits on the same row, which makes it the
            // unshrunk reference.
            if (key.codes[0] == -3) {
                cancel = key;
            } else if (key.codes[0] == 32) {
                other = key;
            }
        }
        assertEquals(cancel.y, other.y);
        // A point 5 px below the row's top hits space but misses cancel, while a point 15 px down
        // hits cancel, so cancel's hit area begins lower than its drawn top.
        assertFalse(cancel.isInside(cancel.x + 2, cancel.y + 5));
        assertTrue(other.isInside(other.x + 2, other.y + 5));
        assertTrue(cancel.isInside(cancel.x + 2, cancel.y + 15));
    }

    @Test
    public void contextRefProviderAndSwitchTables() {
        ContextHolderModule module = new ContextHolderModule();
        module.contextRef = new WeakReference<Context>(RuntimeEnvironment.getApplication());
        ContextRefProvider provider = new ContextRefProvider(module);
        assertSame(module.contextRef, provider.get());
        module.contextRef = null;
        try {
            provider.get();
            fail();
        } catch (NullPointerException expected) {
            // Once the holder's reference is nulled, get must throw NullPointerException with
            // exactly this message instead of returning null.
            assertEquals("Cannot return null from a non-@Nullable @Provides method", expected.getMessage());
        }

        // Each entry sits at its Kind's ordinal: TEXT maps to 6, IMAGE to 7, and so on through
        // CONTACT to 5. The two classes must hold separate arrays with the same contents.
        int[] expected = {6, 7, 3, 1, 2, 4, 5};
        assertTrue(Arrays.equals(expected, EnumOrdinalMap.ordinalMap));
        assertTrue(Arrays.equals(expected, EnumOrdinalMapAlt.ordinalMap));
        assertNotSame(EnumOrdinalMap.ordinalMap, EnumOrdinalMapAlt.ordinalMap);
    }
}
