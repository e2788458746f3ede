/*
 * Builds beacon records from raw advertisement bytes. parse keeps only payloads whose text
 * contains "xBeacon" and passes them, with the key bytes from hexToBytes, to a native call. It
 * then splits the "_"-separated reply into a MAC and an optional tag. equals and hashCode both
 * read only the MAC, so two records with the same MAC count as one in hash-based collections.
 * describe joins MAC, RSSI and tag with ";".
 */
package com.baidu.location.beacon;

import com.baidu.location.Jni;

class BeaconInfo {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_ONE = 0x01;
    public static final int TYPE_TWO = 0x02;
    public static final int TYPE_THREE = 0x03;

    /**
     * Maps one hex digit to its value by its position in the upper-case digit table. hexToBytes
     * upper-cases the string first, so 'a' and 'A' both give 10.
     */
    private static byte _hexToByte(char ch) {
        final String byteMap = "0123456789ABCDEF";
        int r = byteMap.indexOf(ch);
        return (byte) r;
    }

    /**
     * Reads two characters per byte, high nibble first: "1a" becomes "1A", then 1<<4 | 10 = 0x1A.
     * Null or empty input gives null. An odd trailing character is ignored because the length is
     * halved with integer division.
     */
    private static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        String upperCase = hexString.toUpperCase();
        int hexLength = upperCase.length() / 2;
        char[] hexChars = upperCase.toCharArray();
        byte[] d = new byte[hexLength];
        for (int i = 0; i < hexLength; i++) {
            int pos = i * 2;
            d[i] = (byte) (_hexToByte(hexChars[pos]) << 4 | _hexToByte(hexChars[pos + 1]));
        }
        return d;
    }

    protected int flags;
    protected String name;
    protected String mac;
    protected int rssi;
    protected int type;
    protected int level;
    protected Double lastSeen;
    protected Double distance = null;
    protected Integer channel;
    protected String hexValue;

    protected BeaconInfo() {

    }

    /**
     * Copies every field except distance, which keeps its initial null.
     */
    protected BeaconInfo(BeaconInfo b) {
        this.flags = b.flags;
        this.type = b.type;
        this.lastSeen = b.lastSeen;
        this.channel = b.channel;
        this.rssi = b.rssi;
        this.name = b.name;
        this.level = b.level;
        this.mac = b.mac;
        this.hexValue = b.hexValue;
    }

    public static BeaconInfo parse(byte[] bytes, int rssi, String p,
                                   String minorValue) {
        String retStr = new String(bytes);
        // Callers pass RSSI as a negative reading, which is stored as a positive number: -70
        // becomes 70. A positive input turns negative here and is rejected with null.
        int realRSSI = -rssi;
        if (realRSSI < 0) {
            return null;
        }
        if (retStr.contains("xBeacon")) {
            String ret = Jni.if__3(bytes, hexToBytes(p));
            if (ret != null) {
                BeaconInfo beaconInfo = new BeaconInfo();
                String[] resultValues = ret.split("_");
                String macAddress = resultValues[0];
                String[] m = macAddress.split(":");
                String macBssidString = "";
                // Joins the colon-separated octets with no separator and pads single digits, so
                // "a:1b:c" becomes "0a1b0c".
                for (int i = 0; i < m.length; i++) {
                    if (m[i].length() == 1) {
                        macBssidString += "0" + m[i];
                    } else {
                        macBssidString += m[i];
                    }
                }
                beaconInfo.mac = macBssidString;
                beaconInfo.rssi = realRSSI;
                // The tag after the first "_" is optional; without it hexValue stays null.
                if (resultValues.length >= 2) {
                    beaconInfo.hexValue = resultValues[1];
                }
                return beaconInfo;
            }
            return null;
        }
        return null;
    }

    public int getLevel() {
        return level;
    }

    public String describe() {
        String ret = new String();
        ret = this.mac + ";" + this.rssi + ";" + this.hexValue;
        return ret;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BeaconInfo) {
            BeaconInfo r = (BeaconInfo) o;
            return r.getMac().equals(getMac());
        } else {
            return false;
        }
    }

    public String getTag() {
        return hexValue;
    }

    @Override
    public int hashCode() {
        return mac.hashCode();
    }

    public String getMac() {
        return mac;
    }


    public int getRssi() {
        return rssi;
    }

    public String getName() {
        return name;
    }

}
