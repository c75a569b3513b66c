/*
 * Three named int constants with fixed values, and no behaviour.
 */
package app.res.ids;

public final class ColorIds {

    public static final int colorPrimary = 2131558522;

    public static final int colorAccent = 2131558644;

    public static final int colorDivider = 2131558656;
}
