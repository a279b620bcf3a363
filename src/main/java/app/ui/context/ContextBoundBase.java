package app.ui.context;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Base of the context-bound components: the host that owns the component and a weak reference to
 * its context.
 */
public class ContextBoundBase
{
    public final ComponentHost componentHost;
    public final WeakReference<Context> contextRef;

    public ContextBoundBase(final ComponentHost componentHost, final WeakReference<Context> contextRef) {
        this.componentHost = componentHost;
        this.contextRef = contextRef;
    }
}
