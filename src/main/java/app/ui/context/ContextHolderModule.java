package app.ui.context;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the context reference that ContextRefProvider hands out.
 */
public final class ContextHolderModule
{
    public WeakReference<Context> contextRef;
}
