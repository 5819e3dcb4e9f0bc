/*
 * Holds two reassignable static int values, drawableA and drawableB, which differ by one.
 */
package app.resources.drawables;

public abstract class DrawableIds {
    public static int drawableA = 2131165413;
    public static int drawableB = 2131165414;
}
