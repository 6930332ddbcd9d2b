/*
 * Holds one product image entry as a code string and a default flag, and converts it to a
 * JSONObject with code and isdefault keys.
 */
package com.obderen.bean.product;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoImage {
    public String code;
    public boolean isdefault;

    /**
     * True when the code, ignoring surrounding spaces, begins with {.
     */
    public boolean isCodeJosn() {
        return code != null && code.trim().startsWith("{");
    }

    public boolean isValid() {
        return code != null;
    }

    public JSONObject toJsonObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null code is written as an empty string so that the code key is always present.
            jsonObject.put("code", code == null ? "" : code);
            jsonObject.put("isdefault", isdefault);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
