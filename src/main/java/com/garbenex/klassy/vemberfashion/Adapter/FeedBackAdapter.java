/*
 * Builds a feedback screen from fixed sections: a header title, one row listing rating names, and
 * a footer. The view type is the position itself, so position 0 is the header, position 1 is the
 * rating row, and any position from 2 upward is a footer. The row count is set directly, so 3
 * gives header, rating row and footer, and 1 gives only the header. Rating entries come from
 * setSourceItemRate and fill only position 1.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stays 0 until set, so nothing shows by default.
     */
    private int mNumberOfFixPosition;
    private Context mContext;
    private ArrayList<JSONObject> itemRates;

    /**
     * These values line up with positions because getItemViewType returns the position as the
     * type.
     */
    private final int sectionHeaderTitle = 0;
    private final int sectionItem = 1;
    private final int sectionfooter = 2;

    public FeedBackAdapter(Context context) {
        this.mContext = context;
        itemRates = new ArrayList<>();
    }

    public void setSourceItemRate(ArrayList<JSONObject> arrayList) {
        this.itemRates = arrayList;
    }

    public void setNumberOfFixPosition(int position) {
        this.mNumberOfFixPosition = position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case sectionHeaderTitle:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_header_title, parent, false);
                return new FeedBackAdapter.HeaderTitleViewHolder(v);
            case sectionItem:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_back_item, parent, false);
                return new FeedBackAdapter.FeedBackItemViewHolder(v);
            // Covers sectionfooter and every higher position, so a count above 3 adds more
            // footers.
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_footer_layout, parent, false);
                return new FeedBackAdapter.FooterViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is the row's position, as set in getItemViewType.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case sectionHeaderTitle:
                HeaderTitleViewHolder headerTitleViewHolder = (HeaderTitleViewHolder) holder;
                headerTitleViewHolder.title.setText(mContext.getString(R.string.how_would_you_rate_your_experience_with_us));
                break;
            case sectionItem:
                // Type 1 is always created as FeedBackItemViewHolder, so this cast holds.
                FeedBackItemViewHolder feedBackItemViewHolder = (FeedBackItemViewHolder) holder;
                // The first pass replaces the text and each later pass adds its name on a new
                // line, so the row shows every entry's name.
                for (int i = 0; i < itemRates.size(); i++) {
                    JSONObject jsonObject = itemRates.get(i);
                    String name = jsonObject.optString("name");
                    // With an empty rating list the loop does not run, and the text stays as the
                    // layout or an earlier binding left it.
                    feedBackItemViewHolder.txtTitleRate.setText(i == 0 ? name : feedBackItemViewHolder.txtTitleRate.getText() + "\n" + name);
                }
        }
    }

    @Override
    public int getItemCount() {
        // The value given to setNumberOfFixPosition, not the size of the rating list.
        return mNumberOfFixPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the type gives each fixed section its own layout.
        return position;
    }

    private class HeaderTitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        HeaderTitleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    private class FeedBackItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitleRate;
        ImageView icStart;

        FeedBackItemViewHolder(View itemView) {
            super(itemView);
            txtTitleRate = itemView.findViewById(R.id.txtTitleRate);
            icStart = itemView.findViewById(R.id.icStart);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
