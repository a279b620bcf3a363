/*
 * Serves the module's WeakReference<Context> through Provider.get(), reading the module field on
 * every call instead of caching it.
 */
package app.ui.context;

import android.content.Context;

import app.common.util.Preconditions;

import java.lang.ref.WeakReference;

public final class ContextRefProvider implements Provider
{
    public final ContextHolderModule module;
    
    @Override
    public final Object get() {
        WeakReference<Context> contextRef = this.module.contextRef;
        // A null field fails here with this message instead of being returned.
        Preconditions.checkNotNull(contextRef, "Cannot return null from a non-@Nullable @Provides method");
        return contextRef;
    }
    
    public ContextRefProvider(final ContextHolderModule module) {
        this.module = module;
    }
}
