/*
 * Holds nine static int fields that any code can read or reassign; the abstract class has no
 * methods and cannot itself be instantiated, so it only groups these values.
 */
package app.resources;

public abstract class DimenIds {
    public static int dimenA = 2131165343;
    public static int dimenB = 2131165344;
    public static int dimenC = 2131165380;
    public static int dimenD = 2131165381;
    public static int dimenE = 2131165382;
    public static int dimenF = 2131166133;
    public static int dimenG = 2131166134;
    public static int dimenH = 2131166136;
    public static int dimenI = 2131166137;
}
