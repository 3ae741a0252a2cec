/*
 * Groups a category's id, name, item count and item list; all four are set in the constructor and
 * have getters only. count is stored as given and is not derived from the list size.
 */
package com.garbenex.klassy.vemberfashion.Model;

import java.util.ArrayList;

public class ProductCategoryHeaderModel {
    private String id;
    private String category;

    private int count;
    private ArrayList<ProductItemModel> arrayList;


    public ProductCategoryHeaderModel(String id,String category,int count,ArrayList<ProductItemModel> arrayList) {
        this.id = id;
        this.category = category;
        this.count = count;
        this.arrayList = arrayList;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }


    public int getCount() {
        return count;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this model.
     */
    public ArrayList<ProductItemModel> getArrayList() {
        return arrayList;
    }


}
