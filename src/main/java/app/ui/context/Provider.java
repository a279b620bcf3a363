/*
 * Supplies one object on demand through its single get method.
 */
package app.ui.context;

public interface Provider
{
    Object get();
}
