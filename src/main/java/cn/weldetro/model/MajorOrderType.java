/*
 * Maps a detailed order type number to one of three major groups.
 */
package cn.weldetro.model;

public class MajorOrderType {

    public static final int EXPRESS = 1;//快递
    public static final int BUY = 2;//代购
    public static final int HELP = 10;//帮助


    /**
     * Type 3 maps to BUY (2) and 4 to HELP (10). Every other value, including 1 and 2, maps to
     * EXPRESS (1).
     */
    public static int getMajorOrderType(int orderType) {
        switch(orderType) {
            case 3:
                return MajorOrderType.BUY;
            case 4:
                return MajorOrderType.HELP;
            default:
                return MajorOrderType.EXPRESS;
        }
    }
}
