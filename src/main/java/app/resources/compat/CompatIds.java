/*
 * Holds a single reassignable static int, compatA, in an abstract class with no methods.
 */
package app.resources.compat;

public abstract class CompatIds {
    public static int compatA = 2131362496;
}
