/*
 * Shows the values of one product option as tappable chips and tracks the selection across three
 * option slots. options holds the current choice for each slot, and optionIndex names the slot
 * this list edits; setOptions must seed it with non-null strings before the first bind, because
 * the array starts out holding nulls. Each bind highlights the chosen value. For every other value
 * it asks ProductVariantController whether that value, combined with the choices in the other
 * slots, is available, and disables it if not. A tap toggles the slot's choice, tells the
 * listener, and rebinds every chip so availability is recomputed.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ProductVariantController;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductVariantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    JSONArray mSource = new JSONArray();
    Context mContext;
    JSONObject mProduct;
    ListItemClickListener mItemClickListener;
    /**
     * Current choice for each of the three option slots, with an empty string meaning none;
     * replaced wholesale by setOptions.
     */
    private String [] options = new String[3];
    /**
     * Which of the three slots this list shows and edits; it indexes options, so it must be 0, 1
     * or 2.
     */
    private int optionIndex = 0 ;

    private final int HEADER_ITEM = 0;
    private final int VARIANT_ITEM = 1;

    public ProductVariantAdapter(Context context, JSONObject product) {
        mContext = context;
        mProduct = product;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = null;

        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_product_variants, viewGroup, false);
        return new VariantItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        int pos = position;
        VariantItemViewHolder variantItemViewHolder = (VariantItemViewHolder)viewHolder;
        // mSource holds plain option values; optString gives an empty string for a position past
        // its end.
        String txt = mSource.optString(position);
        String optionA = "";
        String optionB = "";
        String optionC = "";
        Boolean isEnable = false;
        Boolean isClickable = true;
        int textColorID = R.color.group_table_color;
        int backgroundID = R.drawable.border_field_dark_red_color;


        variantItemViewHolder.tvTitle.setText(txt);

        // The slot's own choice is drawn highlighted and stays clickable, so a second tap can
        // clear it.
        if(options[optionIndex].equals(txt)){
            isClickable = true;
            backgroundID = R.drawable.border_field_dark_red_color;
            textColorID = R.color.colorWhite;
        }else {
            // When no slot has a choice, all three candidate values stay empty, so every chip gets
            // the same availability answer.
            if(options[0].length() > 0 || options[1].length() > 0 || options[2].length() > 0){
                switch (optionIndex){
                    // The candidate value takes this slot's place while the other two slots keep
                    // their choices; for slot 1 with size M chosen in slot 0, the check is (M,
                    // candidate, slot 2's choice).
                    case 0 :
                        isClickable = true;
                        optionA = txt;
                        optionB = options[1];
                        optionC = options[2];
                        break;
                    case 1:
                        isClickable = true;
                        optionB = txt;
                        optionA = options[0];
                        optionC = options[2];
                        break;
                    case 2:
                        isClickable = true;
                        optionC = txt;
                        optionA = options[0];
                        optionB = options[1];
                        break;
                    default:
                        break;
                }
            }

            /// check whether this value together with the other selected options is available
            isEnable = ProductVariantController.isOptionAvailable(optionA, optionB, optionC);
            if(isEnable){
                backgroundID = R.drawable.border_color_grey;
                textColorID = R.color.colorGrey;
            }else {
                // Unavailable combinations are drawn disabled, and taps on them are ignored.
                isClickable = false;
                backgroundID = R.drawable.border_color_disable;
                textColorID = R.color.group_table_color;
            }

        }

        // Captured at bind time, so a chip's clickability changes only when it is rebound.
        final Boolean finalIsClickable = isClickable;
        variantItemViewHolder.tvTitle.setBackgroundResource(backgroundID);
        variantItemViewHolder.tvTitle.setTextColor(mContext.getResources().getColor(textColorID));
        variantItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!finalIsClickable){
                    return;
                }
                // Reads the tapped text straight from the clicked view, which relies on the item's
                // root view being the PrimaryTextView.
                String item = ((PrimaryTextView)v).getText().toString();
                // Tapping the current choice clears it; tapping any other value selects it.
                if(options[optionIndex].equals(item)){
                    options[optionIndex] = "";
                }else {
                    options[optionIndex] = item;
                }
                if(mItemClickListener != null){
                    // Reports the position this chip was bound at.
                    mItemClickListener.onItemClick(pos);
                }
                // Rebinds every chip so the highlight and availability reflect the new choice.
                ProductVariantAdapter.this.notifyItemRangeChanged(0, getItemCount());
            }
        });

    }




    public void setOptions(String optionA, String optionB, String optionC, int index) {
        options = new String[]{optionA, optionB, optionC};
        optionIndex = index;
    }


    /**
     * Returns an empty string after the choice has been cleared by a second tap.
     */
    public String getSelectedOption() {
        return options[optionIndex];
    }
    public String getItem(int position) {
        return mSource.optString(position);
    }


    public void setSource(JSONArray object ){

        mSource = object;
    }

    public void setOnItemClickListener(ListItemClickListener listener){
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {

        return mSource.length();
    }


    class VariantItemViewHolder extends RecyclerView.ViewHolder {
        PrimaryTextView tvTitle ;

        public VariantItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitleSubCollection);
        }
    }

}
