/*
 * Holds the views of one product row in a RecyclerView list and fills them from a product JSON
 * object. The constructor looks up the views once, and bind, called for each shown position, sets
 * the title, a formatted price, a stock label and the product image.
 */
package com.garbenex.klassy.vemberfashion.Adapter.ViewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.garbenex.klassy.vemberfashion.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout containerItem;
    public ImageView imageView;
    public TextView title;
    public TextView price;
    public PrimaryTextView productStatus;

    public ProductViewHolder(View itemView) {
        super(itemView);
        containerItem = itemView.findViewById(R.id.container);
        imageView = itemView.findViewById(R.id.imageView);
        title = itemView.findViewById(R.id.title);
        price = itemView.findViewById(R.id.price);
        productStatus = itemView.findViewById(R.id.productStatus);
    }


    /**
     * Colours, strings and Glide all use the application-wide context from
     * KlassyWatchesApplication rather than the item view's own context.
     */
    public void bind(JSONObject product) {

        Context mContext = KlassyWatchesApplication.getInstance().getContext();

        // A null product leaves every view unchanged, keeping whatever an earlier bind of this
        // reused holder had set.
        if (product != null) {
            title.setText(product.optString("title"));

            // Price and stock both come from the first entry of the variants array, so any further
            // variants of the product never show in the row.
            JSONArray variants = product.optJSONArray("variants");
            JSONObject firstVariant = variants.optJSONObject(0);
            double productPrice = firstVariant.optDouble("price");
            price.setText(BaseControlHelper.getInstance().formatCurrency(productPrice));

            JSONArray arrVariant = product.optJSONArray("variants");
            JSONObject variantObject = arrVariant.optJSONObject(0);
            int productCount = variantObject.optInt("inventory_quantity");
            // BaseControlHelper decides from the first variant's inventory_quantity, which optInt
            // reads as 0 when the key is missing; in stock gives a black "learn more" label with
            // white text, otherwise a light grey "out of stock" label.
            if(BaseControlHelper.getInstance().isProductInStock(productCount)){
                productStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorBlack));
                productStatus.setText(mContext.getString(R.string.learn_more));
                productStatus.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            } else {
                productStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightGrey));
                productStatus.setText(mContext.getString(R.string.out_of_stock));
            }

            JSONObject image = product.optJSONObject("image");
            // Glide fetches the remote image only when image.src is a non-empty string, using the
            // default request options that ImagePlaceHolder supplies.
            if(image != null && image.optString("src") != null && !image.optString("src").isEmpty()){
                String url = image.optString("src");
                Glide.with(mContext)
                        .setDefaultRequestOptions(ImagePlaceHolder.getInstance().getImgPlaceHolder())
                        .load(url)
                        .into(imageView);
            } else {
                // With no usable image source, the bundled placeholder drawable is set directly,
                // replacing whatever picture this reused holder showed before.
                imageView.setImageResource(R.drawable.img_place_holder);
            }

        }
    }

}
