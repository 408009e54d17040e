/*
 * Selects a transport library by integer code, with lookup from code and a text label.
 */
package com.nd.sdp.im.transportlayer.enumConst;

public enum TransLibType {
    MINA(0),
    TRANTOR(1);
    private int value;

    TransLibType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches the constants one by one and returns null for any code other than 0 or 1.
     */
    public static TransLibType getType(int value) {
        for (TransLibType type : TransLibType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
    /**
     * Compares by integer value, and returns an empty string only if no constant matches.
     */
    public String getDesc() {
        if(this.getValue() == MINA.getValue())   {
            return "MINA";
        }   else  if(this.getValue() == TRANTOR.getValue())  {
            return "TRANTOR";
        }
        return "";
    }

}
