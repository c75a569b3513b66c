/*
 * One named int constant with a fixed value; nothing else.
 */
package app.res.ids;

public final class DimenIds {
    public static final int dimenMain = 2131492903;
}
