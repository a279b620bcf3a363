/*
 * Robolectric tests that drive the app's screens from end to end: the start screen and its policy
 * link, the setup steps, the home cards and drawer, the privacy dialog, the theme grid and the
 * settings list. The input method manager has no shadow for its picker, so tests swap its cached
 * service for a recording proxy and reset the cache after every test. Where a tap leads is read
 * from the next started intent on the activity shadows, which pops each intent in launch order.
 */
package com.velrilia.afghanpashtkeybrd_inam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.customtabs.ICustomTabsService;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.PrivacyPolicyDialog;

import com.google.android.material.navigation.NavigationView;
import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppScreensTest {
    /**
     * The address that the start screen's link and the privacy dialog are both expected to open.
     */
    static final String POLICY = "https://policy-site.example/privacy.html";
    /**
     * Class that caches the system input method service in the static field the recorder replaces.
     */
    static final String INVOKER = "android.view.inputmethod.IInputMethodManagerGlobalInvoker";

    static void idle() {
        // Runs every task posted to the main looper, which click handlers and service callbacks
        // rely on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records the calls the input method manager sends to the system (the picker has no shadow). */
    static List<String> recordImmCalls() throws Exception {
        // Fetches the real service first, then installs a proxy in the static cache. The proxy
        // logs each method name and forwards the call, so the returned list fills up as the app
        // talks to the service.
        Class<?> invoker = Class.forName(INVOKER);
        final Object real = ReflectionHelpers.callStaticMethod(invoker, "getService");
        final List<String> calls = new ArrayList<>();
        Class<?> service = Class.forName("com.android.internal.view.IInputMethodManager");
        ReflectionHelpers.setStaticField(invoker, "sServiceCache", Proxy.newProxyInstance(
                service.getClassLoader(), new Class<?>[] {service}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        calls.add(method.getName());
                        // Forwarding keeps the platform's own behaviour; only the method name is
                        // recorded.
                        return method.invoke(real, args);
                    }
                }));
        return calls;
    }

    static String started(Activity activity) {
        // Pops the next started intent, so two calls in a row return two successive launches.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @After
    public void forgetImmRecorder() throws Exception {
        // Clears the cache so the next test's manager fetches a fresh service that is not
        // recorded.
        ReflectionHelpers.setStaticField(Class.forName(INVOKER), "sServiceCache", null);
    }

    /**
     * Registers this keyboard as the only enabled input method and, when asDefault is set, also
     * writes its id as the default. These are the two conditions the setup screen checks.
     */
    static void enableIme(boolean asDefault) {
        Context app = RuntimeEnvironment.getApplication();
        InputMethodInfo info = new InputMethodInfo(app.getPackageName(),
                InaiMainKeybardKy.class.getName(), "Pashto", null);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(info));
        if (asDefault) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, info.getId());
        }
    }

    @Test
    public void startScreenLinkOpensCustomTabAndNextOpensSetup() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView policy = start.findViewById(R.id.policyText);
        Spanned text = (Spanned) policy.getText();
        assertTrue(policy.getMovementMethod() instanceof LinkMovementMethod);
        // No URLSpan means the link is a custom ClickableSpan that opens a Custom Tab, not the
        // stock link handler.
        assertEquals(0, text.getSpans(0, text.length(), URLSpan.class).length);
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        links[0].onClick(policy);
        ShadowActivity shadow = shadowOf(start);
        // The tap is expected to look up the custom-tabs service by its action and bind
        // serviceConnection, then launch a view intent carrying a session extra.
        assertEquals("android.support.customtabs.action.CustomTabsService", shadow.getNextStartedService().getAction());
        assertTrue(shadowOf(start.getApplication()).getBoundServiceConnections().contains(start.serviceConnection));
        Intent tab = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(POLICY, tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // Next leads to the setup steps and finishes the start screen so it is not left on the
        // back stack.
        start.findViewById(R.id.NextButton).performClick();
        assertEquals(StepsKeyboardActivity.class.getName(), started(start));
        assertTrue(start.isFinishing());
    }

    @Test
    public void policyLinkStoresTheSessionOnceTheBrowserServiceAnswers() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        final Binder binder = new Binder();
        // The fake service returns the binder itself for asBinder and true for every other call,
        // which is enough for the session calls to succeed.
        binder.attachInterface((IInterface) Proxy.newProxyInstance(ICustomTabsService.class.getClassLoader(),
                new Class<?>[] {ICustomTabsService.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("asBinder") ? binder : (Object) true;
                    }
                }), ICustomTabsService.DESCRIPTOR);
        Intent bind = new Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.android.chrome");
        // Binding to the browser package's tabs service now yields this binder, so the connection
        // callback can run once the looper idles.
        shadowOf(start.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.chrome", "TabsService"), binder);

        TextView policy = start.findViewById(R.id.policyText);
        Spanned text = (Spanned) policy.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(policy);
        // The connection callback is posted, so the looper must idle before the stored connection
        // and session are checked.
        idle();
        assertNotNull(start.connection);
        assertNotNull(start.customTabsSession);
        Intent tab = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(POLICY, tab.getDataString());
    }

    @Test
    public void cachedViewLookupSearchesAgainAfterAMiss() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A miss must not be cached: after a view with this id becomes the content, the same
        // lookup has to find it.
        assertNull(start.findCachedViewById(R.id.link_tv));
        TextView late = new TextView(start);
        late.setId(R.id.link_tv);
        start.setContentView(late);
        assertSame(late, start.findCachedViewById(R.id.link_tv));
    }

    @Test
    public void setupStepsEnableThenPickThenHome() throws Exception {
        List<String> imm = recordImmCalls();
        // Setup runs the full lifecycle, so the screen has already checked once whether the
        // keyboard is enabled.
        ActivityController<StepsKeyboardActivity> controller = Robolectric.buildActivity(StepsKeyboardActivity.class).setup();
        StepsKeyboardActivity steps = controller.get();
        assertEquals(View.VISIBLE, steps.enableButton.getVisibility());
        // The pending step is animated, and the pick step stays hidden until the keyboard is
        // enabled.
        assertNotNull(steps.enableButton.getAnimation());
        assertEquals(View.GONE, steps.setInputMethodButton.getVisibility());
        steps.enableButton.performClick();
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadowOf(steps).getNextStartedActivity().getAction());

        enableIme(false);
        // Pausing and resuming makes the screen check the enabled list again.
        controller.pause().resume();
        assertEquals(View.GONE, steps.enableButton.getVisibility());
        assertEquals(View.VISIBLE, steps.setInputMethodButton.getVisibility());
        steps.setInputMethodButton.performClick();
        // The picker call can only be seen through the recorded manager calls.
        assertTrue(imm.contains("showInputMethodPickerFromClient"));

        // Not the default yet: a garbled setting and a missing one both read as "not default".
        Context app = RuntimeEnvironment.getApplication();
        for (String value : new String[] {"garbled", null}) {
            // Each value is written as the default and then a focus gain is simulated; nothing may
            // start and the pick button must keep animating.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, value);
            steps.onWindowFocusChanged(true);
            assertNull(shadowOf(steps).getNextStartedActivity());
            assertNotNull(steps.setInputMethodButton.getAnimation());
        }

        enableIme(true);
        // With the default set, regaining focus opens home with CLEAR_TOP and finishes the steps
        // screen.
        steps.onWindowFocusChanged(true);
        Intent home = shadowOf(steps).getNextStartedActivity();
        assertEquals(HmeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(steps.isFinishing());

        // A fresh steps screen goes straight to home during setup when the keyboard is already the
        // default.
        StepsKeyboardActivity again = Robolectric.buildActivity(StepsKeyboardActivity.class).setup().get();
        assertEquals(HmeActivity.class.getName(), started(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void homeCardsAndDrawer() throws Exception {
        List<String> imm = recordImmCalls();
        HmeActivity home = Robolectric.buildActivity(HmeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // Each card must open its own target: input settings, the picker through the recorded
        // call, the themes screen and the settings screen.
        home.enableKeyboardCard.performClick();
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadow.getNextStartedActivity().getAction());
        home.setKeyboardCard.performClick();
        assertTrue(imm.contains("showInputMethodPickerFromClient"));
        home.keyboardThemesCard.performClick();
        assertEquals(MyThemesActivity.class.getName(), started(home));
        home.keyboardSettingCard.performClick();
        assertEquals(UrduPreferenceActivity.class.getName(), started(home));
        // A navigation icon on the toolbar shows that the drawer toggle is installed.
        assertNotNull(((androidx.appcompat.widget.Toolbar) home.findViewById(R.id.toolbar)).getNavigationIcon());

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Opened without animation so the drawer counts as open at once.
        drawer.openDrawer(Gravity.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The rate item opens the store listing for this package.
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.nepaliab.napalilanguagey.nekeyboard_typadin", rate.getDataString());
        // Robolectric draws no frames, so the drawer's slide is settled by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll moves the drawer to where the advanced clock puts its close animation, so
        // the test can see the item tap close the drawer.
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // Share wraps a plain-text send intent in a chooser; the text must mention the store.
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));

        // The privacy item shows its dialog under the fragment tag checked below.
        nav.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("frg_privacy_policy") instanceof PrivacyPolicyDialog);
    }

    @Test
    public void privacyDialogLocksOrientationOpensLinkAndCloses() {
        HmeActivity home = Robolectric.buildActivity(HmeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        idle();
        // Showing the dialog locks the orientation to the current one, which is portrait here.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) home.getSupportFragmentManager().findFragmentByTag("frg_privacy_policy");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.link_tv).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(POLICY, page.getDataString());

        // The positive button dismisses the dialog and returns the orientation to the user's
        // choice.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(alert.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, home.getRequestedOrientation());

        // With landscape qualifiers the lock becomes landscape, so the dialog follows the current
        // orientation instead of always forcing portrait.
        RuntimeEnvironment.setQualifiers("+land");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
    }

    @Test
    public void themesGridShowsPreviewsAndSavesTheTappedOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Theme 3 is stored first, so its tick should be the only visible one when the grid opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("theme", 3).commit();
        MyThemesActivity themes = Robolectric.buildActivity(MyThemesActivity.class).setup().get();
        RecyclerView grid = themes.recyclerView;
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // Nine items: eight previews plus one item at position 4 with view type 2 that spans both
        // columns.
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals(2, layout.getSpanCount());
        assertEquals(2, grid.getAdapter().getItemViewType(4));
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(4));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(5));
        for (int p = 0; p < 9; p++) {
            if (p == 4) {
                continue;
            }
            // Glide decodes each preview off the main thread, in no fixed order.
            for (int i = 0; i < 100 && !(preview(grid, p).getDrawable() instanceof BitmapDrawable); i++) {
                idle();
                Thread.sleep(50);
            }
            // Positions after 4 map one slot back in themeDrawables; for example, position 6 shows
            // themeDrawables[5]. Only the top-left pixel is compared.
            Bitmap expected = BitmapFactory.decodeResource(themes.getResources(), themes.themeDrawables[p < 4 ? p : p - 1]);
            Bitmap shown = ((BitmapDrawable) preview(grid, p).getDrawable()).getBitmap();
            assertEquals("position " + p, expected.getPixel(0, 0), shown.getPixel(0, 0));
            assertEquals(p == 3 ? View.VISIBLE : View.GONE, tick(grid, p));
        }

        // The stored theme is the adapter position, 6, not drawable index 5. The tick moves from 3
        // to 6 without rebuilding the screen.
        layout.findViewByPosition(6).performClick();
        idle();
        assertEquals(6, PreferenceManager.getDefaultSharedPreferences(app).getInt("theme", -1));
        assertEquals(View.VISIBLE, tick(grid, 6));
        assertEquals(View.GONE, tick(grid, 3));
    }

    /**
     * Finds the preview image inside the item view laid out at that position.
     */
    static ImageView preview(RecyclerView grid, int position) {
        return grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.view_theme);
    }

    /**
     * Returns the visibility of the tick that marks the chosen theme at that position.
     */
    static int tick(RecyclerView grid, int position) {
        return grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.tickimg).getVisibility();
    }

    @Test
    public void settingsShowFiveCheckBoxesWithTheKeyboardDefaults() {
        UrduPreferenceActivity settings = Robolectric.buildActivity(UrduPreferenceActivity.class).setup().get();
        idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // Keys are spelled exactly as stored, prefAutoComplate included, and auto-complete is the
        // only one off by default.
        String[] keys = {"prefVibrate", "prefSound", "prefKeyPreview", "prefAutoComplate", "prefPrediction"};
        boolean[] defaults = {true, true, true, false, true};
        assertEquals(keys.length, fragment.getPreferenceScreen().getPreferenceCount());
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], defaults[i], ((CheckBoxPreference) fragment.findPreference(keys[i])).isChecked());
        }
    }
}
