/*
 * Maps a FjCityEm constant to its city code string; HospitalBll uses it to fill city_code.
 */
package com.nd.hbs.bll;

import com.nd.hbs.em.FjCityEm;

public class EnumBll {
    /***
     * 获取城市编码
     * 
     * @param t
     *            FjCityEm
     * @return 城市编码
     */
    public static String GetCityCode(FjCityEm t) {
        // A constant with no case returns the empty string, and a null argument throws
        // NullPointerException at the switch.
        String r = "";
        switch (t) {
        case FZ:
            r = "0591";
            break;
        case XM:
            r = "0592";
            break;
        case ND:
            r = "0593";
            break;
        case PT:
            r = "0594";
            break;
        case QZ:
            r = "0595";
            break;
        case ZZ:
            r = "0596";
            break;
        case LY:
            r = "0597";
            break;
        case SM:
            r = "0598";
            break;
        case NP:
            r = "0599";
            break;
        }
        return r;
    }
}
