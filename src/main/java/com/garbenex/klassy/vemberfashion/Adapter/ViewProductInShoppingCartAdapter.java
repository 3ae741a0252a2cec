package com.garbenex.klassy.vemberfashion.Adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.ShoppingCart;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows thumbnails for at most 3 cart items, or 7 on tablets, while itemCount keeps the full cart
 * total.
 */
public class ViewProductInShoppingCartAdapter extends RecyclerView.Adapter<ViewProductInShoppingCartAdapter.MainViewHolder> {


    private Activity mActivity;

    private ArrayList<ShoppingCart> data;

    private int itemCount = 0;

    public int defaultProductShoppingCartCount = 3;


    /*
        Set the activity to load images
    * */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public ViewProductInShoppingCartAdapter() {
        data = new ArrayList<>();
    }


    /*
    Set the source to load images
    * */
    public void setSource(ArrayList<ShoppingCart> source) {
        data = source;
    }

    /*
  Set the total number of products in the cart
  * */
    public void setItemCount(int pItemCount) {
        itemCount = pItemCount;
    }

    public int getTotalProductShopping() {
        return itemCount;
    }


    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with mActivity, so setActivity must be called before the list lays out.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.img_product_item_shopping_cart_layou, viewGroup, false);
        return new MainViewHolder(view);
    }


    /**
     *
     Bind Data to View.
     The data are loading and cache into memory with the library Glide.
     @see com.bumptech.glide.Glide


     *
     */
    @Override
    public void onBindViewHolder(@NonNull MainViewHolder mainViewHolder, int position) {

        try {
            ShoppingCart shoppingCart = data.get(position);
            // A product object that is not valid JSON throws here, and the thumbnail stays
            // unloaded.
            JSONObject productOfShoppingCart = new JSONObject(shoppingCart.getProductObject());

            String imgUrl = shoppingCart.getImage();
            // getImage must return non-null. An empty URL skips the load.
            if (!imgUrl.isEmpty()) {
                Glide.with(mActivity).setDefaultRequestOptions(ImagePlaceHolder.getInstance().getImgPlaceHolder()).load(imgUrl).into(mainViewHolder.imageView);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     *
     Override getItemCount() method
     @return Return max of viewItem.
     If the viewItem > defaultProductShoppingCartCount return defaultProductShoppingCartCount
     otherwise return viewItem.
     The default max of viewItem is 3 if the phone is normal mode or 7 if the phone is big layout


     *
     */
    @Override
    public int getItemCount() {
        // The cap is recomputed on every call from the isTablet resource. For example, itemCount
        // 10 gives 3 rows on a phone and 7 on a tablet, while itemCount 2 gives 2 rows on both.
        defaultProductShoppingCartCount = (mActivity.getResources().getBoolean(R.bool.isTablet) ? 7 : 3);
        // itemCount is set separately from data, so data must hold at least as many entries as the
        // count returned, or data.get throws.
        if (itemCount > defaultProductShoppingCartCount) {
            return defaultProductShoppingCartCount;
        }
        return itemCount;

    }


    public class MainViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;


        /*
         * Init Views
         */
        public MainViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgProduct);
        }


    }
}
