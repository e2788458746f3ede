package com.baidu.nfc.datamodel;

import java.util.ArrayList;

/**
 * One card command of the server's write package. The package (apduSeq) is the commands one after
 * another, each as type (2 hex digits), length in bytes (2 hex digits) and the command itself.
 */
public class ApduModel {
    public String type;
    public String lengthHex;
    public String modelValue;

    /** The commands of the package, or null when the package does not hold orderNum whole commands. */
    public ArrayList<ApduModel> buildModels(String orderNum, String pacLen, String seq) {
        if (orderNum == null || seq == null) {
            return null;
        }
        int count;
        try {
            count = Integer.parseInt(orderNum.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        ArrayList<ApduModel> models = new ArrayList<ApduModel>();
        int p = 0;
        for (int i = 0; i < count; i++) {
            if (p + 4 > seq.length()) {
                return null;
            }
            ApduModel m = new ApduModel();
            m.type = seq.substring(p, p + 2);
            m.lengthHex = seq.substring(p + 2, p + 4);
            int len = Integer.parseInt(m.lengthHex, 16) * 2;
            if (p + 4 + len > seq.length()) {
                return null;
            }
            m.modelValue = seq.substring(p + 4, p + 4 + len);
            models.add(m);
            p += 4 + len;
        }
        return models;
    }
}
