/*
 * Shows a short run of featured products taken from a list of ProductItemModel. Each row shows the
 * title, the first variant's formatted price, a stock label and an image, and a tap opens the
 * product detail screen with the product's JSON as text. The number of rows is capped by device
 * type, read from the isTablet resource. setContext must be called before the first layout,
 * because getItemCount and the row constructor both read mContext.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.Model.ProductItemModel;
import com.garbenex.klassy.vemberfashion.Products.ProductDetailActivity;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeatureProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private int mNumberFixPosition=1;
    /**
     * Row caps. For example, 10 products give 4 rows on a phone and 6 on a tablet, while 3
     * products give 3 rows on either.
     */
    private int defaultItemInPhone=4;
    private int defaultItemInTablet=6;
    /**
     * The only view type getItemViewType returns.
     */
    public final int SECTION_ITEM=0;

    /**
     * Starts empty. setItemData may store null, which getItemCount treats as zero rows.
     */
    private ArrayList<ProductItemModel> productItemModelArrayList;
    public FeatureProductAdapter(){
        productItemModelArrayList=new ArrayList<>();
    }
    public void setContext(Context context){
        this.mContext=context;
    }
    public void setItemData(ArrayList<ProductItemModel> arrayList){
        this.productItemModelArrayList=arrayList;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==SECTION_ITEM){
            View v=LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.product_item,parent,false);
            return new FeatureProductAdapter.ProductItem(v);
        }
        // Reached only for a view type other than SECTION_ITEM, which getItemViewType never
        // returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FeatureProductAdapter.ProductItem){
            FeatureProductAdapter.ProductItem sItem=(FeatureProductAdapter.ProductItem)holder;
            // Positions stay below the capped count, so they always index into the list.
            ProductItemModel pModel=productItemModelArrayList.get(position);
            final JSONObject obj=pModel.getProductObject();
            if(obj!=null){
                sItem.title.setText(obj.optString("title"));
                sItem.price.setText("$"+pModel.getPrice());

                // Needs a variants array with at least one object; if it is missing, optJSONArray
                // gives null and the next call throws.
                JSONArray vObject=obj.optJSONArray("variants");
                JSONObject jsonV=vObject.optJSONObject(0);
                // Replaces the text set just above with the first variant's price, formatted by
                // BaseControlHelper.
                sItem.price.setText(BaseControlHelper.getInstance().formatCurrency(jsonV.optDouble("price")));

                // Only the first variant's inventory_quantity decides the label: a black "learn
                // more" label when isProductInStock accepts it, and a grey "out of stock" label
                // otherwise.
                int quantity=obj.optJSONArray("variants").optJSONObject(0).optInt("inventory_quantity");
                if(BaseControlHelper.getInstance().isProductInStock(quantity)){
                    sItem.productStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorBlack));
                    sItem.productStatus.setText(mContext.getString(R.string.learn_more));
                    sItem.productStatus.setTextColor(mContext.getResources().getColor(R.color.colorWhite));

                }else{
                    sItem.productStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightGrey));
                    sItem.productStatus.setText(mContext.getString(R.string.out_of_stock));
                    sItem.productStatus.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                }
                // Needs an image object on the product; an empty src skips the Glide load.
                String imgUrl=obj.optJSONObject("image").optString("src");
                if(!imgUrl.isEmpty()){
                    Glide.with(mContext).setDefaultRequestOptions(ImagePlaceHolder.getInstance()
                            .getImgPlaceHolder()).load(imgUrl).into(sItem.imageView);
                }
                sItem.containerItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent=new Intent(mContext,ProductDetailActivity.class);
                        // String.valueOf turns the object into its JSON text, which the detail
                        // screen receives under the "data" key.
                        intent.putExtra("data",String.valueOf(obj));
                        // Android rejects starting an activity from a non-Activity context unless
                        // this flag is set, and mContext may be any Context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        if(productItemModelArrayList!=null&&productItemModelArrayList.size()>0){
            // The resource boolean chooses between the tablet and phone caps.
            if(mContext.getResources().getBoolean(R.bool.isTablet)){
                if(productItemModelArrayList.size()>defaultItemInTablet){
                    return defaultItemInTablet;
                }else{
                    return productItemModelArrayList.size();
                }
            }else{
                if(productItemModelArrayList.size()>defaultItemInPhone){
                    return defaultItemInPhone;
                }else{
                    return productItemModelArrayList.size();
                }
            }
        }else{
            return 0;
        }
    }
    @Override
    public int getItemViewType(int position) {
        return SECTION_ITEM;
    }
    private class Footer extends RecyclerView.ViewHolder{
        PrimaryTextView containerViewAll;
        public Footer(View v){
            super(v);
            containerViewAll=(PrimaryTextView)itemView.findViewById(R.id.containerViewAll) ;
        }
    }
    private class ProductItem extends RecyclerView.ViewHolder {
        ImageView imageView;
        PrimaryTextView title,price,productStatus;
        LinearLayout containerItem;
        public ProductItem(View v){
            super(v);
            // Every row gets top and right margins of default_padding and no left or bottom
            // margin; reading mContext here is why setContext must come first.
            int padding=mContext.getResources().getDimensionPixelOffset(R.dimen.default_padding);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,padding,padding,0);
            containerItem=(LinearLayout)itemView.findViewById(R.id.container) ;
            containerItem.setLayoutParams(layoutParams);

            imageView=(ImageView)itemView.findViewById(R.id.imageView);
            title=(PrimaryTextView)itemView.findViewById(R.id.title);
            price=(PrimaryTextView)itemView.findViewById(R.id.price);
            productStatus=(PrimaryTextView)itemView.findViewById(R.id.productStatus);
        }
    }
}
