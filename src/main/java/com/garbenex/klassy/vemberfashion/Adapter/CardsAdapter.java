/*
 * Binds a list of cards in which each row is drawn from a CardModel. A JSON array at the same
 * index holds the raw card, which is passed on when the row is tapped. If UserData holds a value
 * under the card's title, the row shows the balance or title with a member-since date; otherwise
 * it shows the title and an apply prompt and hides the QR icon. A tap returns the raw card as the
 * activity result when the screen was started for a result, and otherwise opens CardDetailActivity
 * with it. Callers set both lists, then call reloadDataSetChanged.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.Model.CardModel;
import com.garbenex.klassy.vemberfashion.MyCard.CardDetailActivity;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.ViewHolder>{
    private Context mContext;
    /**
     * Must line up index by index with cardModelArrayList, because a row reads its model from that
     * list and its tap payload from this array. A missing index gives a null object, which
     * String.valueOf turns into the text "null".
     */
    private JSONArray cardSourceArray;
    private int sourceCount = 0;
    private UserData userData;
    private ArrayList<CardModel> cardModelArrayList;

    public CardsAdapter(Context context){
        this.mContext = context;
        cardSourceArray = new JSONArray();
        cardModelArrayList = new ArrayList<>();
        // Created once per adapter; each bind queries it with the card's title.
        userData = new UserData(mContext);
    }

    /**
     * This setter and addCardModel both replace their list without notifying, so
     * reloadDataSetChanged is the call that redraws the rows.
     */
    public void addCards(JSONArray array){
        cardSourceArray = array;
    }

    public void addCardModel(ArrayList<CardModel> cardModelArrayList){
        this.cardModelArrayList = cardModelArrayList;
    }

    public void setSourceCount(int sourceCount) {
        this.sourceCount = sourceCount;
    }

    /**
     * Public wrapper that lets callers redraw every row after replacing the lists.
     */
    public void reloadDataSetChanged(){
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        CardModel model = cardModelArrayList.get(position);

        // The row's card as the list received it, handed on to the detail screen.
        final JSONObject each = cardSourceArray.optJSONObject(position);
        // An empty picture path skips the Glide load, and the placeholder options apply only to
        // paths that are loaded.
        String picturePath = model.getPicture();
        ImagePlaceHolder imagePlaceHolder = new ImagePlaceHolder();
        if (!picturePath.isEmpty()){
            Glide.with(mContext)
                    .setDefaultRequestOptions(imagePlaceHolder.getImgPlaceHolder())
                    .load(picturePath)
                    .into(holder.imageView);
        }

        String card_title = model.getTitle();
        // The lookup key is the card title itself, so two cards with the same title share one
        // stored value.
        if (null != userData.getValue(card_title)){
            // Only a member card has a number and a balance; a shop card shows its title.
            String card_balance = model.getCardNumber().isEmpty() ? "" : BaseControlHelper.getInstance().formatBalanceCardByType(model.getCardType(), (double) model.getBalance());
            // Example: a card with a number and a balance of 120 shows the balance formatted for
            // its type in place of the title. An empty card number yields "", so the title is
            // shown instead.
            if (card_balance.length() > 0){
                holder.point.setText(card_balance);
            }else{
                holder.point.setText(model.getTitle());
            }
            // The stored applied date must match this parse pattern; the result is shown as day,
            // short month name and year.
            Date appliedDate = BaseControlHelper.getInstance().convertStringToDate(model.getAppliedDate(), "yyyy-MM-dd HH:mm:ss");
            holder.memberSince.setText(mContext.getResources().getString(R.string.member_since)+": "+BaseControlHelper.getInstance().convertDateToString(appliedDate, "dd-MMM-yyyy"));

        }else{
            holder.point.setText(model.getTitle());
            holder.memberSince.setText(mContext.getString(R.string.apply_now));
            // Hides the QR icon for cards that have no stored value under their title.
            holder.ivQrCode.setVisibility(View.GONE);
        }

        holder.containerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result (check-out's member-card control), the list hands the row's
                // card back and closes.
                if (mContext instanceof Activity && ((Activity) mContext).getCallingActivity() != null) {
                    ((Activity) mContext).setResult(Activity.RESULT_OK, new Intent().putExtra("data", String.valueOf(each)));
                    ((Activity) mContext).finish();
                    return;
                }
                Intent intent = new Intent(mContext, CardDetailActivity.class);
                // Needed because mContext may not be an Activity, and Android requires a new task
                // to start an activity from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data", String.valueOf(each));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from the model list, not from the JSON array or sourceCount.
        return cardModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout containerItem;
        ImageView ivQrCode;
        ImageView imageView;
        TextView point;
        TextView memberSince;
        ImageView attentiontImg;
        LinearLayout containerMyCardInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            containerItem               = itemView.findViewById(R.id.container);
            containerMyCardInfo         = itemView.findViewById(R.id.containerMyCardInfo);

            // Set visible once per holder at creation, so every row shows the card-info block
            // whatever the bind step does.
            containerMyCardInfo.setVisibility(View.VISIBLE);

            imageView                   = itemView.findViewById(R.id.imageView);
            point                       = itemView.findViewById(R.id.pointTxt);
            memberSince                 = itemView.findViewById(R.id.sinceTxt);
            ivQrCode                    = itemView.findViewById(R.id.ivQRCodeDetail);
            attentiontImg               = itemView.findViewById(R.id.attentionImg);
        }
    }
}
