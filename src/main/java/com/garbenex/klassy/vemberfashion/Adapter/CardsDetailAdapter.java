/*
 * Lays out one card's detail screen as a single list: a card-info row, an earn-rule header, one
 * row per earn rule, and a button that leads to transaction history. getItemViewType maps
 * positions to these sections and onCreateViewHolder inflates the matching layout, while
 * onBindViewHolder fills only the info row and the rule rows. Before the list is shown, the caller
 * must supply the card data, the rule array, the rule count, the fixed-row count and the host
 * FragmentActivity. The host activity launches both the transaction screen and the redeem sheet
 * opened from the info row. The info row draws a purchase QR code for cards that carry a number.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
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
import com.garbenex.klassy.vemberfashion.Helper.QRCodeHelper;
import com.garbenex.klassy.vemberfashion.Model.CardModel;
import com.garbenex.klassy.vemberfashion.Model.QRCodeModel;
import com.garbenex.klassy.vemberfashion.MyCard.MyCardActivity;
import com.garbenex.klassy.vemberfashion.Purchase.HistoryTransactionActivity;
import com.garbenex.klassy.vemberfashion.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The raw card object. Its "id" and "shop_id" go into the QR payload, and the whole object is
     * passed to the redeem sheet.
     */
    private JSONObject cardData;
    /**
     * Parsed from cardData by setCardData and null until then, so setCardData must be called
     * before the info or rule rows are bound.
     */
    private CardModel card;
    private JSONObject cardNextUpdate;
    private JSONArray earnRuleItems;
    /**
     * The number of rule rows, set separately from earnRuleItems. It should not exceed the array
     * length: each rule row reads index position minus 2, and an index past the end yields null.
     */
    private int earnRuleItemCount = 0;
    /**
     * The count of non-rule rows added to the total. The section mapping places three (info,
     * header and button), so a value of 3 makes the button the final row.
     */
    private int mNumberOfFixPosition;
    private FragmentActivity mFragmentActivity;
    /**
     * View-type ids; the four values must stay distinct, because getItemViewType returns them and
     * onCreateViewHolder compares against them.
     */
    private final int sectionCardInfo = 0;
    private final int sectionEarnRulHeaderTitle = 1;
    private final int sectionEarnRuleItem = 2;
    private final int sectionButtonViewTransaction = 3;

    public CardsDetailAdapter(Context context){
        this.mContext = context;
        cardData = new JSONObject();
        cardNextUpdate = new JSONObject();
        earnRuleItems = new JSONArray();
    }

    /**
     * Must be set before the transaction button or the redeem area is tapped, because both launch
     * through this activity.
     */
    public void setFragmentActivity(FragmentActivity fragmentActivity){
        mFragmentActivity = fragmentActivity;
    }
    public void setNumberOfFixPosition(int numberOfFixPosition){
        mNumberOfFixPosition = numberOfFixPosition;
    }

    public void setCardData(JSONObject array){
        cardData = array;
        // A member card nests the shop card under "card_id"; a shop card is given bare.
        card = new CardModel(array, array.optJSONObject("card_id") != null);
    }

    public void setCardNextUpdate(JSONObject array){
        cardNextUpdate = array;
    }

    public void setItemEarnRule(JSONArray array){
        earnRuleItems = array;
    }

    public void setConditionEarnRuleItemCount(int count){
        earnRuleItemCount = count;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == sectionCardInfo){
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_info_layout,parent,false);
            return new CardDetailInfoViewViewHolder(view);
        }else if (viewType == sectionEarnRulHeaderTitle){
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.earn_rule_header_title,parent,false);
            return new EarnRulHeaderTitleViewHolder(view);
        }else if (viewType == sectionEarnRuleItem){
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.earn_rul_item_layout,parent,false);
            return new EarnRulItemViewHolder(view);
        }else if (viewType == sectionButtonViewTransaction){
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.button_view_transaction_layout,parent,false);
            return new ButtonTransactionViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type. The header and button
        // holders get no binding here; their click handling, where present, is set in their
        // constructors.
        if(holder instanceof CardDetailInfoViewViewHolder){
            CardDetailInfoViewViewHolder infoViewHolder = (CardDetailInfoViewViewHolder) holder;
            if (!card.getPicture().isEmpty()){
                Glide.with(mContext)
                        .setDefaultRequestOptions(new ImagePlaceHolder().getImgPlaceHolder())
                        .load(card.getPicture())
                        .into(infoViewHolder.imageView);
            }
            infoViewHolder.storeName.setText(R.string.app_name);
            infoViewHolder.txtCardTitle.setText(card.getTitle());
            infoViewHolder.typeCard.setText(BaseControlHelper.getInstance().getCardType(card.getCardType()));
            infoViewHolder.tvCardType.setText(BaseControlHelper.getInstance().getCardType(card.getCardType()));
            infoViewHolder.tvCardNumber.setText(card.getCardNumber());
            // Expects the stored applied date in year-month-day time form and shows it as day,
            // short month name and year.
            Date appliedDate = BaseControlHelper.getInstance().convertStringToDate(card.getAppliedDate(), "yyyy-MM-dd HH:mm:ss");
            infoViewHolder.tvMemberSince.setText(BaseControlHelper.getInstance().convertDateToString(appliedDate, "dd-MMM-yyyy"));
            // Only a card the customer holds has a number to show at the counter.
            if (card.getCardNumber().isEmpty()){
                infoViewHolder.qrImage.setVisibility(View.GONE);
            }else{
                // The payload joins the card number, card id, title, shop id, the current time and
                // the applied and expiry dates. Because the time is taken at bind, each rebind
                // draws a new code.
                QRCodeModel qrCodeModel = new QRCodeModel(mContext);
                qrCodeModel.setQRFormateForPurchase(card.getCardNumber(), cardData.optString("id"), card.getTitle(),
                        cardData.optString("shop_id"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                        card.getAppliedDate(), card.getExpiredDate());
                new QRCodeHelper().generatedQRImage(infoViewHolder.qrImage, qrCodeModel.getQRFormateForPurchase());
            }
        }else if (holder instanceof EarnRulHeaderTitleViewHolder){
            EarnRulHeaderTitleViewHolder headerTitleViewHolder = (EarnRulHeaderTitleViewHolder) holder;
        }else if (holder instanceof EarnRulItemViewHolder){
            EarnRulItemViewHolder earnRulItemViewHolder = (EarnRulItemViewHolder) holder;
            // rule rows start after the card info and the header
            MyCardsAdapter.bindEarnRule(mContext, card.getCardType(), earnRuleItems.optJSONObject(position - 2),
                    earnRulItemViewHolder.earnRulInfo, earnRulItemViewHolder.from, earnRulItemViewHolder.txtValidTill);
        }else if (holder instanceof ButtonTransactionViewHolder){
            ButtonTransactionViewHolder buttonTransactionViewHolder = (ButtonTransactionViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 rules and 3 fixed rows give 7 rows, with info at 0, the header at 1, rules at
        // 2 to 5 and the button at 6.
        return earnRuleItemCount + mNumberOfFixPosition ;
    }

    // card info, earn rule header, earn rule items, then the transaction button after the last item
    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return sectionCardInfo;
        }else if (position == 1){
            return sectionEarnRulHeaderTitle;
        }else if (position == (earnRuleItemCount + 2)){
            return sectionButtonViewTransaction;
        }else{
            return sectionEarnRuleItem;
        }
    }

    private class CardDetailInfoViewViewHolder extends RecyclerView.ViewHolder{
        ImageView qrImage;
        ImageView imageView;
        CircularSeekBar circularSeekbar;
        PrimaryTextView txtMaxPoint;
        PrimaryTextView typeCard;
        PrimaryTextView txtCardTitle;
        PrimaryTextView txtLackPoint;
        PrimaryTextView txtNextUpgrade;
        PrimaryTextView storeName;
        PrimaryTextView tvCardType;
        PrimaryTextView tvCardNumber;
        PrimaryTextView tvMemberSince;
        PrimaryTextView tvDeliveryFee;
        LinearLayout containerRedeem;

        CardDetailInfoViewViewHolder(View view){
            super(view);

            qrImage = view.findViewById(R.id.qrImage);
            imageView = view.findViewById(R.id.image);
            circularSeekbar = view.findViewById(R.id.circularSeekbar);
            txtMaxPoint = view.findViewById(R.id.txtMaxPoint);
            typeCard = view.findViewById(R.id.typeCard);
            txtCardTitle = view.findViewById(R.id.txtCardTitle);
            txtLackPoint = view.findViewById(R.id.txtLackPoint);
            txtNextUpgrade = view.findViewById(R.id.txtNextUpgrade);
            storeName = view.findViewById(R.id.storeName);
            tvCardType = view.findViewById(R.id.tvCardType);
            tvCardNumber = view.findViewById(R.id.tvCardNumber);
            tvMemberSince = view.findViewById(R.id.tvMemberSince);
            tvDeliveryFee = view.findViewById(R.id.tvDeliveryFee);
            containerRedeem = view.findViewById(R.id.containerRedeem);

            // Opens the redeem sheet for whatever card cardData holds at the moment of the tap.
            containerRedeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottomSheetDialogRedemption();
                }
            });
        }
    }

    private class EarnRulHeaderTitleViewHolder extends  RecyclerView.ViewHolder{

        EarnRulHeaderTitleViewHolder(View view){
            super(view);
        }
    }

    private class EarnRulItemViewHolder extends RecyclerView.ViewHolder{
        PrimaryTextView earnRulInfo;
        PrimaryTextView from;
        PrimaryTextView txtValidTill;

        EarnRulItemViewHolder(View view){
            super(view);
            earnRulInfo = view.findViewById(R.id.earnRulInfo);
            from = view.findViewById(R.id.purchaseFrom);
            txtValidTill = view.findViewById(R.id.txtValidTill);
            // the header row above carries the title
            view.findViewById(R.id.tvTitleSubCollection).setVisibility(View.GONE);
        }
    }

    private class ButtonTransactionViewHolder extends RecyclerView.ViewHolder{
        LinearLayout containerViewCardTransaction;
        ButtonTransactionViewHolder(View view){
            super(view);

            containerViewCardTransaction = view.findViewById(R.id.containerViewCardTransaction);

            // Starts the history screen through mFragmentActivity, with mContext only naming the
            // package, so setFragmentActivity must have been called first.
            containerViewCardTransaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HistoryTransactionActivity.class);
                    mFragmentActivity.startActivity(intent);
                }
            });

        }
    }

    /**
     * The redeem sheet of My cards, for this card's redeem rules.
     */
    void showBottomSheetDialogRedemption(){
        // Delegates to MyCardActivity, passing the raw card together with the redeem rules derived
        // from it.
        MyCardActivity.showRedeemSheet(mFragmentActivity, cardData, MyCardActivity.redeemRulesOf(cardData));
    }
}
