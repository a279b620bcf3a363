/*
 * Carries a weak reference to an Android Context in a mutable field.
 */
package app.ui.context;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class ContextParams
{
    public WeakReference<Context> contextRef;
}
