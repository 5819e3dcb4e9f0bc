/*
 * Groups forty-six static int fields in an abstract class with no methods; as none is final, any
 * code may reassign them and each read sees the latest stored value.
 */
package app.resources.colors;

public abstract class StyleIds {
    /**
     * styleA through styleUpperG form one unbroken run, each value one above the last, from
     * 2131361807 to 2131361839, so these 33 fields leave no gap.
     */
    public static int styleA = 2131361807;
    public static int styleB = 2131361808;
    public static int styleC = 2131361809;
    public static int styleD = 2131361810;
    public static int styleE = 2131361811;
    public static int styleF = 2131361812;
    public static int styleG = 2131361813;
    public static int styleH = 2131361814;
    public static int styleI = 2131361815;
    public static int styleJ = 2131361816;
    public static int styleK = 2131361817;
    public static int styleL = 2131361818;
    public static int styleM = 2131361819;
    public static int styleN = 2131361820;
    public static int styleO = 2131361821;
    public static int styleP = 2131361822;
    public static int styleQ = 2131361823;
    public static int styleR = 2131361824;
    public static int styleS = 2131361825;
    public static int styleT = 2131361826;
    public static int styleU = 2131361827;
    public static int styleV = 2131361828;
    public static int styleW = 2131361829;
    public static int styleX = 2131361830;
    public static int styleY = 2131361831;
    public static int styleZ = 2131361832;
    public static int styleUpperA = 2131361833;
    public static int styleUpperB = 2131361834;
    public static int styleUpperC = 2131361835;
    public static int styleUpperD = 2131361836;
    public static int styleUpperE = 2131361837;
    public static int styleUpperF = 2131361838;
    public static int styleUpperG = 2131361839;
    /**
     * From styleUpperH the values jump to 2131362419 and run to 2131362433, skipping 2131362429
     * and 2131362430 between styleUpperQ and styleUpperR.
     */
    public static int styleUpperH = 2131362419;
    public static int styleUpperI = 2131362420;
    public static int styleUpperJ = 2131362421;
    public static int styleUpperK = 2131362422;
    public static int styleUpperL = 2131362423;
    public static int styleUpperM = 2131362424;
    public static int styleUpperN = 2131362425;
    public static int styleUpperO = 2131362426;
    public static int styleUpperP = 2131362427;
    public static int styleUpperQ = 2131362428;
    public static int styleUpperR = 2131362431;
    public static int styleUpperS = 2131362432;
    public static int styleUpperT = 2131362433;
}
