package app.ui.context;

/**
 * Owner of context-bound components.
 */
public interface ComponentHost
{
}
