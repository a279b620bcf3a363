/*
 * Holds a theme image resource and the row type ThemeAdapter switches on.
 */
package app.keyboard;

public class ThemeItem {
    public int imageRes;
    public int viewType;

    public ThemeItem(int imageRes){
        this.imageRes = imageRes;
    }

    public ThemeItem(){

    }

}
