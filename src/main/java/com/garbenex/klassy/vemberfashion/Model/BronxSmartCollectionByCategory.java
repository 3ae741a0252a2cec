/*
 * Pairs a display title with an item of any type, in public fields set by the constructor.
 */
package com.garbenex.klassy.vemberfashion.Model;

public class BronxSmartCollectionByCategory {
    public String Title;
    public Object Item;
    public BronxSmartCollectionByCategory(String title, Object item){
        this.Title = title;
        this.Item = item;
    }
}
