/*
 * Pairs a display title with the JSON object behind it, in public fields set by the constructor.
 */
package com.garbenex.klassy.vemberfashion.Model;

import org.json.JSONObject;

public class BronxActionSheetItem {
    public String Title;
    public JSONObject Item;
    public BronxActionSheetItem(String title, JSONObject item){
        this.Title = title;
        this.Item = item;
    }
}
