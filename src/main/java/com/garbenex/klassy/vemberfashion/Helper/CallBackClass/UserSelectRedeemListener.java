package com.garbenex.klassy.vemberfashion.Helper.CallBackClass;

import org.json.JSONObject;

/**
 * The redeem rule the user chose, as its JSON object.
 */
public interface UserSelectRedeemListener {
    void userSelectRedeemCallBack(JSONObject object);
}
