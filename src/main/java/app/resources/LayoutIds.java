/*
 * Groups eighteen static int fields in an abstract class with no methods; none is final, so each
 * read fetches the current value at run time and none can serve as a switch case label.
 */
package app.resources;

public abstract class LayoutIds {
    public static int layoutA = 2131558401;
    public static int layoutB = 2131558403;
    public static int layoutC = 2131558404;
    public static int layoutD = 2131558406;
    public static int layoutE = 2131558412;
    public static int layoutF = 2131558413;
    public static int layoutG = 2131558414;
    public static int layoutH = 2131558415;
    public static int layoutI = 2131558416;
    public static int layoutJ = 2131558417;
    public static int layoutK = 2131558418;
    public static int layoutL = 2131558419;
    public static int layoutM = 2131558420;
    public static int layoutN = 2131558422;
    public static int layoutO = 2131558423;
    public static int layoutP = 2131558424;
    public static int layoutQ = 2131558428;
    /**
     * layoutR sits well above the others, which span 2131558401 to 2131558428.
     */
    public static int layoutR = 2131558543;
}
