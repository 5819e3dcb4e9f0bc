/*
 * Holds two reassignable static int values, colorA and colorB, which differ by one.
 */
package app.resources.colors;

public abstract class ColorIds {
    public static int colorA = 2131165424;
    public static int colorB = 2131165425;
}
