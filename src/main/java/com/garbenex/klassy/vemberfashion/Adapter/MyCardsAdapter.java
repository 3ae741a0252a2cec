/*
 * Shows a loyalty card screen as a list whose first row is a horizontal pager of card images, with
 * the other rows describing the card chosen in that pager. setSource builds CardModel objects from
 * a JSON array and selects the first card. The pager's page change listener then swaps the
 * selected card, tells the registered CardSelectedChanged listener, and after a short delay
 * refreshes the whole list. getItemCount and getItemViewType derive the row layout from the
 * selected card's earn rule count and from the view-all flag given to the constructor, and
 * onBindViewHolder fills each row from that card. setActivity and onCardChangedListener must be
 * called before rows are bound or pages change, since binding and page changes use both.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.Model.CardModel;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.util.ArrayList;
import java.util.Date;

import me.crosswall.lib.coverflow.core.PagerContainer;
import me.tankery.lib.circularseekbar.CircularSeekBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private Activity mActivity;
    private JSONArray earnRuleItems;
    /**
     * Raw JSON of the selected card, returned by getCurrentObject. setSource sets it to the first
     * entry and each page change sets it to the entry at the selected index.
     */
    private JSONObject cardData;
    /**
     * JSON array handed to setSource. Its indices match mAllShopCard, so one pager position reads
     * the same card from both.
     */
    private JSONArray cardSource;
    private String TAG = "MyCardsAdapter";
    /**
     * Next upgrade target: its "value" is the spend needed and its "update_card_id" object gives
     * the next card's title. It may be null, and then the upgrade row shows the card description
     * instead.
     */
    private JSONObject cardNetUpdateData;
    private UserData userData;
    private JSONObject myCardData;
    private ViewGroup viewParent;
    private Boolean isCardApplied = false;
    private int mNumberOfFixPosition;
    /**
     * Spent amount shown in the upgrade row. It counts only for cards of type 2 or 3; other card
     * types show zero.
     */
    float totalSpent = 0.0f;
    private int sourceCount = 0;
    private ImagePlaceHolder imagePlaceHolder;
    private int earnRuleItemCount = 1;
    /**
     * Seek bar angles read from the layout when an upgrade row holder is built, and reapplied on
     * every bind of that row.
     */
    private float defaultStartAngle = 0;
    private float defaultEndAngle = 0;
    /**
     * One CardModel per source entry, each with a non-null earn rule array. The pager shows them
     * in this order.
     */
    private ArrayList<CardModel> mAllShopCard;
    /**
     * Selected card. Every row below the pager is built from it, and while it is null getItemCount
     * returns zero.
     */
    private CardModel mCardDetailSource;
    private CardSelectedChanged onCardSelectedChanged;

    public ViewPager viewPager;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. Header and footer earn rule rows share one layout.
     */
    public final int SECTION_CARD_IMAGE = 0;
    public final int SECTION_CARD_NEXT_TO_UPGRADE = 1;
    private final int SECTION_CARD_INFO = 2;
    private final int SECTION_EARN_RULE_HEADER_TITLE = 3;
    public final int SECTION_FOOTER_CARD_EARN_RULE = 4;
    public final int SECTION_EMPTY_SPACE = 5;
    public final int SECTION_CARD_DESCRIPTION = 6;
    /**
     * True for the all-shop-cards screen: the upgrade row and the empty space row are dropped, a
     * description row is added, and the info row relabels its fields.
     */
    private boolean isViewAllShopCard = false;

    /**
     * The upgrade data may be null. No card is selected until setSource runs, so the list has no
     * rows before that.
     */
    public MyCardsAdapter(Context _c, boolean viewAllShopCard, JSONObject _cardNextToUpgrade) {
        this.mContext = _c;
        this.userData = new UserData(mContext);
        this.isViewAllShopCard = viewAllShopCard;
        this.cardNetUpdateData = _cardNextToUpgrade;
        this.earnRuleItems = new JSONArray();
        this.imagePlaceHolder = new ImagePlaceHolder();
    }

    /**
     * Required before pages or the info row are bound, since both inflate or read strings through
     * this activity.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setNumberOfFixPosition(int count) {
        this.mNumberOfFixPosition = count;
    }

    /**
     * Replaces the upgrade target without refreshing the list; the change shows on the next bind
     * of the upgrade row.
     */
    public void setCardNetUpdateData(JSONObject d) {
        this.cardNetUpdateData = d;
    }

    /**
     * Read on the next bind of the upgrade row; nothing is refreshed here.
     */
    public void setTotalSpent(float totalSpent) {
        this.totalSpent = totalSpent;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.viewParent = parent;
        if (viewType == SECTION_CARD_IMAGE) {
            View _v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_img_layout, parent, false);
            return new CardImageViewHolder(_v);
        } else if (viewType == SECTION_CARD_NEXT_TO_UPGRADE) {
            View _v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_next_to_upgrade_layout, parent, false);
            return new CardNextToUpGradeViewHolder(_v);
        } else if (viewType == SECTION_CARD_INFO) {
            View _v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout, parent, false);
            return new CardInfoViewHolder(_v);
        } else if (viewType == SECTION_EARN_RULE_HEADER_TITLE || viewType == SECTION_FOOTER_CARD_EARN_RULE) {
            View _v = LayoutInflater.from(parent.getContext()).inflate(R.layout.earn_rul_item_layout, parent, false);
            return new FooterEarnRuleCardViewHolder(_v, viewType == SECTION_EARN_RULE_HEADER_TITLE);
        } else if (viewType == SECTION_EMPTY_SPACE) {
            View _v = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_layout, parent, false);
            return new EmptySpaceViewHolder(_v);
        } else if (viewType == SECTION_CARD_DESCRIPTION) {
            View _v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_description, parent, false);
            return new CardDescriptionViewHolder(_v);
        }
        // getItemViewType returns only the types handled above, so this branch is not reached for
        // rows it produces.
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int _position) {

        try {

            if (holder.getItemViewType() == SECTION_CARD_IMAGE) {
                CardImageViewHolder _h = (CardImageViewHolder) holder;
                // The pager is filled once per holder, and later binds, including those from the
                // refresh posted below, return here. The pager keeps the list it got first, so a
                // list rebuilt by setSource reaches it only through a newly created holder.
                if (_h.viewPagerImgCardAdapter.getCount() > 0) {
                    return;
                }
                _h.viewPagerImgCardAdapter.setSource(mAllShopCard);
                _h.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(final int position) {

                        // The position indexes mAllShopCard and cardSource alike. The registered
                        // listener is called on every selection, so onCardChangedListener must
                        // have been called before the user can swipe.
                        mCardDetailSource = mAllShopCard.get(position);
                        cardData = cardSource.optJSONObject(position);
                        onCardSelectedChanged.onCardSelectedChanged(position, cardData);

                        // After a 300 ms delay the earn rules of a neighbouring card and of the
                        // selected card are read, and the whole list is refreshed. The row count
                        // and every row type below the pager depend on the selected card. The
                        // values read are discarded; setSource gives every card an earn rule
                        // array, so the reads find one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mAllShopCard.get(position - 1).getEarnRule().length();
                                } catch (Exception e) {
                                    mAllShopCard.get(position + 1).getEarnRule().length();
                                }
                                mAllShopCard.get(position).getEarnRule().length();
                                notifyDataSetChanged();
                            }
                        }, 300);

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else if (holder.getItemViewType() == SECTION_CARD_NEXT_TO_UPGRADE) {
                CardNextToUpGradeViewHolder _h = (CardNextToUpGradeViewHolder) holder;
                _h.tvCardTitle.setText(mCardDetailSource.getTitle());
                // This local shadows the field: card types other than 2 and 3 show zero spent and
                // the full target as remaining.
                float totalSpent = 0;
                if (mCardDetailSource.getCardType() == 2 ||
                        mCardDetailSource.getCardType() == 3) {
                    totalSpent = this.totalSpent;
                }
                _h.seekBarCardUpdateProgress.setStartAngle(defaultStartAngle);
                _h.seekBarCardUpdateProgress.setEndAngle(defaultEndAngle);
                // Progress is the spend. The maximum is the target "value", and it is left
                // unchanged when there is no target.
                _h.seekBarCardUpdateProgress.setProgress(totalSpent);
                if (cardNetUpdateData != null) {
                    _h.seekBarCardUpdateProgress.setMax(cardNetUpdateData.optInt("value"));
                }
                _h.lbExpireOn.setVisibility(isViewAllShopCard ? View.GONE : View.VISIBLE);
                _h.txtNextUpgrade.setVisibility(View.VISIBLE);
                _h.tvAmountProgressCard.setVisibility(View.VISIBLE);
                _h.tvExpiredDate.setVisibility(View.VISIBLE);
                // dd-MMMM-yyyy prints the full month name, unlike the abbreviated month used in
                // the info row and on the pager pages.
                Date date = BaseControlHelper.getInstance().convertStringToDate(mCardDetailSource.getExpiredDate(), "yyyy-MM-dd HH:mm:ss");
                _h.tvExpiredDate.setText(BaseControlHelper.getInstance().convertDateToString(date, "dd-MMMM-yyyy"));

                _h.tvAmountProgressCard.setText(String.valueOf(totalSpent));
                // The remaining amount is the target minus the spend as a float; for example,
                // value 500 and spend 120.5 give 379.5. The stored currency value and the next
                // card's title follow it.
                if (cardNetUpdateData != null) {
                    _h.txtNextUpgrade.setText("You have been remaining " + (cardNetUpdateData.optInt("value") - totalSpent) + " " + UserData.getInstance(mContext).getValue("currency") + " will upgrade to " + cardNetUpdateData.optJSONObject("update_card_id").optString("title"));

                } else {
                    _h.txtNextUpgrade.setText(mCardDetailSource.getDescription());
                }
            } else if (holder.getItemViewType() == SECTION_CARD_INFO) {

                CardInfoViewHolder _h = (CardInfoViewHolder) holder;
                // Card list mode gives each label its own meaning. These calls use mActivity, so
                // setActivity must come first.
                if (!isViewAllShopCard) {
                    _h.storeName.setText(R.string.app_name);
                    _h.lblCardType.setText(mActivity.getString(R.string.card_type));
                    _h.lblCardNumber.setText(mActivity.getString(R.string.card_number));
                    _h.lblMemberSince.setText(mActivity.getString(R.string.membership_since));
                    _h.lblExpiredOn.setText(mActivity.getString(R.string.expire_on));

                    _h.tvCardType.setText(BaseControlHelper.getInstance().getCardType(mCardDetailSource.getCardType()));
                    _h.tvCardNumber.setText(mCardDetailSource.getCardNumber());

                    String dateString = mCardDetailSource.getExpiredDate();
                    Date date = BaseControlHelper.getInstance().convertStringToDate(dateString, "yyyy-MM-dd HH:mm:ss");

                    String appliedDateString = mCardDetailSource.getAppliedDate();
                    Date appliedDate = BaseControlHelper.getInstance().convertStringToDate(appliedDateString, "yyyy-MM-dd HH:mm:ss");

                    _h.tvMemberSince.setText(BaseControlHelper.getInstance().convertDateToString(appliedDate, "dd-MMM-yyyy"));
                    _h.tvExpiredOn.setText(BaseControlHelper.getInstance().convertDateToString(date, "dd-MMM-yyyy"));

                } else {
                    // View-all mode reuses the same rows for other fields: the card-type row holds
                    // the title, the card-number row the card type, and the member-since row the
                    // allowed discount. The expiry label is hidden.
                    _h.storeName.setText(R.string.card_detail);
                    _h.lblCardType.setText(mActivity.getString(R.string.card_title));
                    _h.lblCardNumber.setText(mActivity.getString(R.string.card_type));
                    _h.lblMemberSince.setText(mActivity.getString(R.string.discount_amout));
                    _h.lblExpiredOn.setVisibility(View.GONE);

                    _h.tvCardType.setText(mCardDetailSource.getTitle());
                    _h.tvCardNumber.setText(BaseControlHelper.getInstance().getCardType(mCardDetailSource.getCardType()));
                    _h.tvMemberSince.setText(mCardDetailSource.getAllowDiscount());
                }

            } else if (holder.getItemViewType() == SECTION_EARN_RULE_HEADER_TITLE || holder.getItemViewType() == SECTION_FOOTER_CARD_EARN_RULE) {
                FooterEarnRuleCardViewHolder _h = (FooterEarnRuleCardViewHolder) holder;
                JSONArray earnRules = mCardDetailSource.getEarnRule();
                // earn rules start after the three fixed rows
                int ruleIndex = _position - 3;
                if (earnRules == null || earnRules.length() <= 0) {
                    _h.earnRulContainer.setVisibility(View.GONE);
                } else {
                    _h.earnRulContainer.setVisibility(View.VISIBLE);
                    // Position 3 maps to rule 0. With two rules in card list mode, the rule rows
                    // are 3 and 4 and position 5 is the empty space. In view-all mode, which has
                    // no empty space, the rule rows are 3 and 4 and are the last rows.
                    JSONObject d = earnRules.optJSONObject(ruleIndex);
                    // An entry that is not a JSON object is skipped, and the row keeps whatever
                    // text it had before.
                    if (d != null) {
                        bindEarnRule(mContext, mCardDetailSource.getCardType(), d, _h.earnRulInfo, _h.from, _h.txtValidTill);
                    }

                }
            } else if (holder.getItemViewType() == SECTION_CARD_DESCRIPTION) {
                CardDescriptionViewHolder _h = (CardDescriptionViewHolder) holder;
                _h.tvCardDescription.setText(mCardDetailSource.getDescription());
            }

        } catch (IndexOutOfBoundsException e) {
            holder.itemView.setVisibility(View.GONE);
            notifyItemRemoved(_position);
        }
    }

    /**
     * Writes one earn rule of a card of the given type into a rule row. The card detail screen
     * binds its rule rows with it too.
     */
    public static void bindEarnRule(Context mContext, int cardType, JSONObject d, PrimaryTextView earnRulInfo, PrimaryTextView from, PrimaryTextView txtValidTill) {
        String get = mContext.getString(R.string.get);
        String earnRule = "";
        // The rule text depends on the card type. Type 2 shows a discount percent, 1 a stamp count
        // formatted as currency, 3 points and 4 a cash-back percent from "cash_back". Any other
        // type writes an empty rule line. For example, type 3 with earn_point "10" joins get, 10,
        // _point_, for_ and every_purchase_from with single spaces.
        switch (cardType) {
            case 2:
                earnRule = get + " " + d.optString("earn_point") + "% " + mContext.getString(R.string._discount_) + " " + mContext.getString(R.string.for_) + " " + mContext.getString(R.string.any_purchase_from);
                break;
            case 1:
                // Type 1 parses earn_point as a float, so the entry needs a numeric string under
                // that key.
                float stampEarn = Float.valueOf(d.optString("earn_point"));
                earnRule = get + " " + BaseControlHelper.getInstance().formatCurrency(stampEarn) + " " + mContext.getString(R.string._stamp_) + " " + mContext.getString(R.string.for_) + " " + mContext.getString(R.string.any_purchase_from);
                break;
            case 3:
                earnRule = get + " " + d.optString("earn_point") + " " + mContext.getString(R.string._point_) + " " + mContext.getString(R.string.for_) + " " + mContext.getString(R.string.every_purchase_from);
                break;
            case 4:
                earnRule = get + " " + d.optString("cash_back") + "% " + mContext.getString(R.string._cash_back_) + " " + mContext.getString(R.string.for_) + " " + mContext.getString(R.string.any_purchase_from);
                break;
        }
        earnRulInfo.setText(earnRule);
        String minPurchase = "";
        String maxPurch = "";
        // optDouble gives NaN for a missing key. If formatting throws, the amount stays empty and
        // only the from prefix remains.
        try {
            minPurchase = BaseControlHelper.getInstance().formatCurrency(d.optDouble("min_purchase"));
        } catch (Exception ignored) {
        }
        minPurchase = mContext.getString(R.string.from) + " " + minPurchase;
        try {
            // The upper bound is shown only when it is positive. A missing max gives NaN, which
            // fails this test, so the line ends at the minimum.
            if (d.optDouble("max_purchase") > 0) {
                maxPurch = BaseControlHelper.getInstance().formatCurrency(d.optDouble("max_purchase"));
            }
        } catch (Exception ignored) {

        }
        if (maxPurch.length() > 0) {
            maxPurch = mContext.getString(R.string._to) + " " + maxPurch;
        }

        // For example, min 10 and max 50 give from, the formatted 10, then _to and the formatted
        // 50. Without a max the line ends in a trailing space.
        minPurchase += " " + maxPurch;
        String dateString = d.optString("valid_to");
        // valid_to holds a date only, unlike the card dates elsewhere here, which include a time.
        Date dt = BaseControlHelper.getInstance().convertStringToDate(dateString, "yyyy-MM-dd");

        txtValidTill.setText(mContext.getString(R.string.valid_til) + " " + BaseControlHelper.getInstance().convertDateToString(dt, "dd-MMM-yyyy"));
        from.setText(minPurchase);
    }

    @Override
    public int getItemCount() {
        // four fixed rows (three in view-all mode, which has no empty space) plus one row per earn
        // rule
        int mCount = isViewAllShopCard ? 3 : 4;
        // While no card is selected the exception is caught and the list shows no rows at all, not
        // even the pager.
        try {
            mCount += mCardDetailSource.getEarnRule().length();
        } catch (Exception e) {
            return 0;
        }
        return mCount;
    }

    @Override
    public int getItemViewType(int position) {
        // View-all mode: 0 is the pager, 1 info, 2 description, 3 the header carrying rule 0, and
        // every later position a further rule.
        if (isViewAllShopCard) {
            switch (position) {
                case 0:
                    return SECTION_CARD_IMAGE;
                case 1:
                    return SECTION_CARD_INFO;
                case 2:
                    return SECTION_CARD_DESCRIPTION;
                case 3:
                    return SECTION_EARN_RULE_HEADER_TITLE;
            }
            return SECTION_FOOTER_CARD_EARN_RULE;
        } else {
            switch (position) {
                case 0:
                    return SECTION_CARD_IMAGE;
                case 1:
                    return SECTION_CARD_NEXT_TO_UPGRADE;
                case 2:
                    return SECTION_CARD_INFO;
            }
            // The last position is checked before position 3, so a card without rules gets the
            // empty space at 3 instead of a header. For example, a count of 4 gives rows 0 to 3
            // with 3 as the empty space.
            if (!isViewAllShopCard && position == getItemCount() - 1) {
                return SECTION_EMPTY_SPACE;
            }
            return position == 3 ? SECTION_EARN_RULE_HEADER_TITLE : SECTION_FOOTER_CARD_EARN_RULE;
        }
    }

    /**
     * Null until setSource selects a card; after that it follows the pager selection.
     */
    public JSONObject getCurrentObject() {
        return this.cardData;
    }

    /**
     * Rebuilds the card list and selects the first card. An empty source keeps the previous
     * selection. A card without an earn rule array gets an empty one. Nothing is notified here, so
     * the caller must refresh the list.
     */
    public void setSource(JSONArray source, boolean shopCard) {
        this.cardSource = source;
        this.mAllShopCard = new ArrayList<>();
        for (int i = 0; i < source.length(); i++) {
            this.mAllShopCard.add(new CardModel(source.optJSONObject(i), shopCard));
            if (mAllShopCard.get(i).getEarnRule() == null) mAllShopCard.get(i).setEarnRule(new JSONArray());
        }
        if (mAllShopCard.size() > 0) {
            mCardDetailSource = mAllShopCard.get(0);
            cardData = source.optJSONObject(0);
        }
    }

    public boolean isViewAllShopCard() {
        return isViewAllShopCard;
    }

    /**
     * Must be set before the user changes pages. Each selection calls it with the new index and
     * that card's raw JSON.
     */
    public void onCardChangedListener(CardSelectedChanged onCardSelectedChanged) {
        this.onCardSelectedChanged = onCardSelectedChanged;
    }

    public interface CardSelectedChanged {
        void onCardSelectedChanged(int _index, JSONObject _obj);
    }

    /**
     * Pages of the card pager, one per CardModel in the list it was given, each showing the card
     * image, title and expiry date.
     */
    private class CardImagePagerAdapter extends PagerAdapter {

        private ArrayList<CardModel> mCardImageSource = new ArrayList<>();
        private Context mContext;

        public CardImagePagerAdapter(Context mContext) {
            this.mContext = mContext;
        }

        public void setSource(ArrayList<CardModel> src) {
            this.mCardImageSource = src;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates through mActivity, so setActivity must have been called before the pager
            // creates pages.
            View v = LayoutInflater.from(mActivity).inflate(R.layout.card_img_item_layout,
                    container, false);
            ImageView imageView = v.findViewById(R.id.imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            CardModel item = mCardImageSource.get(position);
            // A null entry leaves the page as inflated, without image or text.
            if (item != null) {
                String imgURL = item.getPicture();
                // An empty picture URL skips loading and keeps the layout's image. Otherwise Glide
                // loads the URL with the shared placeholder options.
                if (!imgURL.isEmpty()) {
                    Glide.with(mContext).setDefaultRequestOptions(imagePlaceHolder.getImgPlaceHolder())
                            .load(imgURL).into(imageView);
                }
                PrimaryTextView pvCardName = v.findViewById(R.id.tvCardName);
                pvCardName.setText(item.getTitle());
                PrimaryTextView pvExpiredCard = v.findViewById(R.id.expiredDate);
                // A card without an expiry date hides the date view instead of formatting an empty
                // value.
                if (item.getExpiredDate().length() > 0) {
                    Date dt = BaseControlHelper.getInstance().convertStringToDate(item.getExpiredDate(), "yyyy-MM-dd HH:mm:ss");
                    pvExpiredCard.setText(BaseControlHelper.getInstance().convertDateToString(dt, "dd-MMM-yyyy"));
                } else {
                    pvExpiredCard.setVisibility(View.GONE);
                }
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mCardImageSource.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by the view itself, since instantiateItem returns the view it
            // added to the container.
            return view == object;
        }
    }

    /**
     * Holds the coverflow pager. Each holder creates its own page adapter with the outer adapter's
     * context.
     */
    public class CardImageViewHolder extends RecyclerView.ViewHolder {

        PagerContainer container;
        ViewPager pager;
        CardImagePagerAdapter viewPagerImgCardAdapter = new CardImagePagerAdapter(MyCardsAdapter.this.mContext);

        public CardImageViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.pager_container);
            pager = container.getViewPager();
            // Lets neighbouring pages draw outside the pager's bounds.
            pager.setClipChildren(false);
            pager.setAdapter(viewPagerImgCardAdapter);
        }
    }

    public class CardNextToUpGradeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerCardNetUpdate;
        CircularSeekBar seekBarCardUpdateProgress;
        PrimaryTextView tvCardTitle;
        PrimaryTextView tvAmountProgressCard;
        PrimaryTextView txtNextUpgrade;
        PrimaryTextView tvExpiredDate;
        PrimaryTextView lbExpireOn;

        public CardNextToUpGradeViewHolder(@NonNull View itemView) {
            super(itemView);
            containerCardNetUpdate = itemView.findViewById(R.id.containerCardNetUpdate);
            seekBarCardUpdateProgress = itemView.findViewById(R.id.circularSeekbar);
            // Each new holder overwrites the adapter-wide default angles with the values from its
            // layout.
            defaultStartAngle = seekBarCardUpdateProgress.getStartAngle();
            defaultEndAngle = seekBarCardUpdateProgress.getEndAngle();
            tvCardTitle = itemView.findViewById(R.id.txtCardTitle);
            tvAmountProgressCard = itemView.findViewById(R.id.tvAmountProgressCard);
            txtNextUpgrade = itemView.findViewById(R.id.tvInfoCardNextToUpgrade);
            tvExpiredDate = itemView.findViewById(R.id.tvExpiredDate);
            lbExpireOn = itemView.findViewById(R.id.lbExpireOn);
        }
    }

    public class CardInfoViewHolder extends RecyclerView.ViewHolder {

        PrimaryTextView storeName;
        PrimaryTextView lblCardType;
        PrimaryTextView lblCardNumber;
        PrimaryTextView lblMemberSince;
        PrimaryTextView lblExpiredOn;
        PrimaryTextView tvCardType;
        PrimaryTextView tvCardNumber;
        PrimaryTextView tvMemberSince;
        PrimaryTextView tvExpiredOn;
        LinearLayout containerCardInfo;
        RelativeLayout containerCardNumber;
        RelativeLayout containerMembershipSince;
        RelativeLayout containerExpireOn;

        public CardInfoViewHolder(@NonNull View itemView) {
            super(itemView);

            storeName = itemView.findViewById(R.id.storeName);
            lblCardType = itemView.findViewById(R.id.lblCardType);
            lblCardNumber = itemView.findViewById(R.id.lblCardNumber);
            lblMemberSince = itemView.findViewById(R.id.lblMemberSince);
            lblExpiredOn = itemView.findViewById(R.id.lblExpiredOn);
            tvCardType = itemView.findViewById(R.id.tvCardType);
            tvCardNumber = itemView.findViewById(R.id.tvCardNumber);
            tvMemberSince = itemView.findViewById(R.id.tvMemberSince);
            tvExpiredOn = itemView.findViewById(R.id.tvExpiredOn);
            containerCardInfo = itemView.findViewById(R.id.containerCardInfo);
            containerCardNumber = itemView.findViewById(R.id.containerCardNumber);
            containerMembershipSince = itemView.findViewById(R.id.containerMembershipSince);
            containerExpireOn = itemView.findViewById(R.id.containerExpireOn);
        }
    }

    /**
     * Used for both the earn rule header row and the later rule rows; only the title's visibility
     * differs.
     */
    public class FooterEarnRuleCardViewHolder extends RecyclerView.ViewHolder {

        PrimaryTextView tvTitle;
        PrimaryTextView earnRulInfo;
        PrimaryTextView from;
        PrimaryTextView txtValidTill;
        LinearLayout earnRulContainer;
        Space bottomSpace;

        public FooterEarnRuleCardViewHolder(@NonNull View itemView, boolean isShowTitle) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitleSubCollection);

            earnRulInfo = itemView.findViewById(R.id.earnRulInfo);
            from = itemView.findViewById(R.id.purchaseFrom);
            txtValidTill = itemView.findViewById(R.id.txtValidTill);
            earnRulContainer = itemView.findViewById(R.id.earnRulContainer);
            bottomSpace = itemView.findViewById(R.id.bottomSpace);

            tvTitle.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Blank row at the end of the list in card list mode, after the last earn rule.
     */
    public class EmptySpaceViewHolder extends RecyclerView.ViewHolder {

        public EmptySpaceViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Description row, present only in view-all mode, at position 2.
     */
    public class CardDescriptionViewHolder extends RecyclerView.ViewHolder {
        PrimaryTextView tvCardDescription;

        public CardDescriptionViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCardDescription = itemView.findViewById(R.id.tvCardDescription);
        }
    }
}
