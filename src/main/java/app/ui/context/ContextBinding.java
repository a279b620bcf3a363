/*
 * Binds a ComponentHost to ContextParams, handing the params' contextRef to the base class and
 * keeping the params.
 */
package app.ui.context;

public final class ContextBinding extends ContextBoundBase
{
    public final ContextParams params;
    
    public ContextBinding(final ComponentHost componentHost, final ContextParams params) {
        super(componentHost, params.contextRef);
        this.params = params;
    }
}
