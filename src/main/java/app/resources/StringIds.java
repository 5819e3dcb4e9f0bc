/*
 * Holds four reassignable static int values in an abstract class with no methods.
 */
package app.resources;

public abstract class StringIds {
    public static int stringA = 2131951620;
    public static int stringB = 2131952150;
    public static int stringC = 2131952162;
    public static int stringD = 2131952163;
}
