/*
 * Groups thirty-two static int fields in an abstract class with no methods; since none is final,
 * each read returns whatever value was last stored, and none is a compile-time constant.
 */
package app.resources;

public abstract class ViewIds {
    /**
     * Although declared first, the six viewUpper fields hold the largest values, 2131362437 to
     * 2131362457, so declaration order does not follow numeric order.
     */
    public static int viewUpperA = 2131362437;
    public static int viewUpperB = 2131362438;
    public static int viewUpperC = 2131362452;
    public static int viewUpperD = 2131362453;
    public static int viewUpperE = 2131362454;
    public static int viewUpperF = 2131362457;
    /**
     * viewA through viewZ rise steadily from 2131361840 to 2131362407, with uneven gaps between
     * neighbours.
     */
    public static int viewA = 2131361840;
    public static int viewB = 2131361841;
    public static int viewC = 2131361842;
    public static int viewD = 2131361845;
    public static int viewE = 2131361846;
    public static int viewF = 2131361848;
    public static int viewG = 2131361852;
    public static int viewH = 2131361854;
    public static int viewI = 2131361855;
    public static int viewJ = 2131361869;
    public static int viewK = 2131361950;
    public static int viewL = 2131361974;
    public static int viewM = 2131361975;
    public static int viewN = 2131361981;
    public static int viewO = 2131361982;
    public static int viewP = 2131361989;
    public static int viewQ = 2131362109;
    public static int viewR = 2131362212;
    public static int viewS = 2131362294;
    public static int viewT = 2131362353;
    public static int viewU = 2131362354;
    public static int viewV = 2131362355;
    public static int viewW = 2131362372;
    public static int viewX = 2131362385;
    public static int viewY = 2131362390;
    public static int viewZ = 2131362407;
}
