/*
 * Keeps one shared instance, created on the first getInstance call, that holds the smart
 * collections array, which stays null until setSmartCollections is called.
 */
package com.garbenex.klassy.vemberfashion.Model;

import org.json.JSONArray;

public class ProductModel {
    private static ProductModel baseInstance;

    private JSONArray smartCollections = null;

    public static ProductModel getInstance(){
        if(baseInstance == null){
            baseInstance = new ProductModel();
        }
        return baseInstance;
    }


    public JSONArray getSmartCollections() {
        return smartCollections;
    }

    public void setSmartCollections(JSONArray smartCollections) {
        this.smartCollections = smartCollections;
    }
}
