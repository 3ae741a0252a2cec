/*
 * Displays a category's products as a scrolling list with two fixed rows above them: a banner
 * image at position 0 and a sort/collection bar at position 1. Products are JSON objects appended
 * through addSource, and each product row reads from productsList at its adapter position minus
 * two. The sort title and the collection title are held in fields, and their setters change what
 * row 1 shows. Row taps go to one of two ListItemClickListeners, and the star button adds or
 * removes the product through the shared wish list helpers.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.WishListController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.WishList;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.BronxView.ImageView4x3;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.Model.BronxActionSheetItem;
import com.garbenex.klassy.vemberfashion.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class ViewAllProductsByCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The view-type codes match the fixed row layout: position 0 is the banner, position 1 is the
     * sort bar, and every later position is a product (see getItemViewType).
     */
    private final int IMAGE_HEADER_ITEM = 0;
    private final int SHORT_ITEM = 1;
    private final int PRODUCT_ITEM = 2;
    private Context mContext;
    private ListItemClickListener mListItemClickListener;
    /**
     * Supplies the Title text for the sort bar, so it must be non-null by the time row 1 is bound.
     */
    private ListCategorySortByAdapter.Sort mSortProductBy;
    /**
     * Gets taps on the category part of the sort bar, while mListItemClickListener gets taps on
     * both the sort part and the product rows.
     */
    private ListItemClickListener mCategoryItemClickListener;
    /**
     * Holds only products, so list index i is shown at adapter position i + 2.
     */
    private ArrayList<JSONObject> productsList;
    private BronxActionSheetItem mBronxActionSheetItem;
    private String imgUrl;
    private ImagePlaceHolder imagePlaceHolder;

    /**
     * The list starts empty, so the adapter begins with just the banner and the sort bar (a count
     * of 2).
     */
    public ViewAllProductsByCategoryAdapter(Context context, String imgUrl, ListCategorySortByAdapter.Sort sort) {
        mContext = context;
        mSortProductBy = sort;
        productsList = new ArrayList<>();
        imagePlaceHolder = new ImagePlaceHolder();
        this.imgUrl = imgUrl;
    }

    /**
     * Replaces only the URL that onBindViewHolder reads for row 0 and does not redraw that row
     * itself.
     */
    public void setImageBanner(String imageBanner) {
        this.imgUrl = imageBanner;
    }

    /**
     * Notifies after clearing so the product rows disappear and only the two fixed rows stay.
     */
    public void clearSource() {
        productsList.clear();
        notifyDataSetChanged();

    }

    /**
     * Appends after the products already held; with 3 already present, the first new model lands
     * at adapter position 5.
     */
    public void addSource(ArrayList<JSONObject> models) {
        productsList.addAll(models);
    }


    /**
     * Takes a list index, not an adapter position: adapter position 4 maps to getItem(2).
     */
    public JSONObject getItem(int pos) {
        return productsList.get(pos);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = null;

        // The incoming viewType is already 0, 1 or 2, and getItemViewType maps those same numbers
        // to the same codes, so the branches below still match.
        viewType = getItemViewType(viewType);
        if (viewType == IMAGE_HEADER_ITEM) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_image_view, viewGroup, false);
            return new ImageViewHolder(view);

        } else if (viewType == SHORT_ITEM) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_short, viewGroup, false);
            return new ShortItemViewHolder(view);

        } else if (viewType == PRODUCT_ITEM) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_item_in_category, viewGroup, false);
            return new ViewHolder(view);
        }
        return null;

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The row kind is taken from the position again here, so the cast below matches the holder
        // created for that type.
        int itemViewType = getItemViewType(position);
        if (itemViewType == IMAGE_HEADER_ITEM) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
            try {
                // A null or empty URL shows the placeholder directly instead of asking Picasso to
                // load it.
                if (imgUrl != null && imgUrl.length() > 0) {
                    // Loads at low priority, crops to at most 500x500 and never enlarges a smaller
                    // source.
                    Picasso.with(mContext)
                            .load(imgUrl)
                            .priority(Picasso.Priority.LOW)
                            .resize(500, 500)
                            .centerCrop()
                            .onlyScaleDown()
                            .placeholder(R.drawable.img_place_holder)
                            .into(imageViewHolder.imageView);
                } else {
                    imageViewHolder.imageView.setImageResource(R.drawable.img_place_holder);
                }
            } catch (Exception e) {
                // Any exception while setting up the load falls back to the placeholder, so the
                // banner never stays blank.
                imageViewHolder.imageView.setImageResource(R.drawable.img_place_holder);
            }
        } else if (itemViewType == SHORT_ITEM) {
            ShortItemViewHolder shortItemViewHolder = (ShortItemViewHolder) viewHolder;
            // Reads mSortProductBy.Title, so setSortProductBy must have been given a non-null Sort
            // before this row is bound.
            shortItemViewHolder.tvShortBy.setText(mSortProductBy.Title);
            // The position passed here is always 1, the sort bar's own row.
            shortItemViewHolder.containerSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListItemClickListener != null) {
                        mListItemClickListener.onItemClick(position);
                    }
                }
            });

            shortItemViewHolder.containerSortCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCategoryItemClickListener != null) {
                        mCategoryItemClickListener.onItemClick(position);
                    }
                }
            });
            // With no collection set, the title view keeps the text it already has.
            if (mBronxActionSheetItem != null)
                shortItemViewHolder.tvTitleSubCollection.setText(mBronxActionSheetItem.Title);

        } else if (itemViewType == PRODUCT_ITEM) {

            ViewHolder viewholder = ((ViewHolder) viewHolder);
            viewholder.bind(position);

        }

    }


    public void setSortProductBy(ListCategorySortByAdapter.Sort sort) {
        mSortProductBy = sort;
    }


    /**
     * Refreshes only row 1, because that is the one row that shows the collection title.
     */
    public void setCollectionSource(BronxActionSheetItem bronxActionSheetItem) {
        mBronxActionSheetItem = bronxActionSheetItem;
        // Index 1 is the sort bar under the banner.
        notifyItemChanged(1);
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the banner and the sort bar; 10 products give 12 rows, and an empty
        // list still gives 2.
        return productsList.size() + 2;
    }

    public void setListItemClickListener(ListItemClickListener mListItemClickListener) {
        this.mListItemClickListener = mListItemClickListener;
    }


    public void setOnCategoryItemClickedListener(ListItemClickListener mListItemClickListener) {

        this.mCategoryItemClickListener = mListItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return IMAGE_HEADER_ITEM;
        } else if (position == 1) {
            return SHORT_ITEM;
        } else {
            return PRODUCT_ITEM;
        }
    }


    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView4x3 imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated layout's root view is itself the 4:3 image, so it is cast directly.
            imageView = (ImageView4x3) itemView;
        }
    }

    class ShortItemViewHolder extends RecyclerView.ViewHolder {

        PrimaryTextView tvTitleSubCollection, tvShortBy;
        LinearLayout containerSortCategory, containerSort;

        public ShortItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitleSubCollection = itemView.findViewById(R.id.tvTitleSubCollection);
            tvShortBy = itemView.findViewById(R.id.tvShortBy);
            containerSortCategory = itemView.findViewById(R.id.containerSortCategory);
            containerSort = itemView.findViewById(R.id.containerSort);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout containerItem;
        PrimaryTextView productStatus;
        PrimaryTextView title;
        PrimaryTextView price;
        ImageView imageView;
        private ImageView icStar;
        RelativeLayout layoutWishList;


        public ViewHolder(@NonNull View view) {
            super(view);

            icStar = view.findViewById(R.id.ic_star);
            containerItem = (LinearLayout) view.findViewById(R.id.container);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            title = (PrimaryTextView) view.findViewById(R.id.title);
            price = (PrimaryTextView) view.findViewById(R.id.price);
            productStatus = view.findViewById(R.id.productStatus);
            layoutWishList = view.findViewById(R.id.layoutWishList);
            // The same layout is shared with WishListAdapter, which shows a remove cross instead;
            // here the wish list star is turned on.
            layoutWishList.setVisibility(View.VISIBLE);


        }

        public void bind(final int position) {
            // The first two rows are the banner and the sort bar
            final JSONObject obj = productsList.get(position - 2);


            icStar.setImageResource(R.mipmap.ic_start_unrated);
            // The star is reset to unrated first, because recycled holders may still show the last
            // product's state.
            if (BaseControlHelper.getInstance().isProductInWishList(obj.optInt("id"))) {
                icStar.setImageResource(R.mipmap.ic_star_rated);
            }


            layoutWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The membership check runs at tap time, so a toggle made elsewhere since the
                    // bind is still respected.
                    if (BaseControlHelper.getInstance().isProductInWishList(obj.optInt("id"))) {
                        WishListController.getInstance().deleteItemByProductID(obj.optInt("id"),position);

                    } else {
                        WishList wishList = new WishList();
                        // The entry's id comes from the product's first variant and productId from
                        // the product itself; a product without a variants array throws here.
                        wishList.setId(obj.optJSONArray("variants").optJSONObject(0).optLong("id"));
                        wishList.setProductId(obj.optLong("id"));
                        wishList.setCurrency(obj.optString("currency"));
                        wishList.setWishObject(String.valueOf(obj));
                        try {
                            // optJSONObject returns null when "image" is missing, so the catch
                            // stores an empty image path instead.
                            wishList.setImage(obj.optJSONObject("image").optString("src"));
                        }catch (Exception e){
                            wishList.setImage("");
                        }

                        // The adapter position (list index + 2) is passed on to the controller
                        // along with the entry.
                        WishListController.getInstance().addNewProductWishList(wishList,position);
                    }
                }
            });


            title.setText(obj.optString("title"));
            // Price and stock both come from the first variant only; a missing price gives NaN
            // from optDouble.
            JSONObject variants = obj.optJSONArray("variants").optJSONObject(0);
            price.setText(BaseControlHelper.getInstance().formatCurrency(variants.optDouble("price")));
            // optInt gives 0 when the field is missing, so such products show the out-of-stock
            // style.
            int quantity = obj.optJSONArray("variants").optJSONObject(0).optInt("inventory_quantity");
            if (quantity > 0) {
                productStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorBlack));
                productStatus.setText(mContext.getString(R.string.learn_more));
                productStatus.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            } else {
                productStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightGrey));
                productStatus.setText(mContext.getString(R.string.out_of_stock));
                productStatus.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
            }

            // A missing image object shows the placeholder, while an empty src leaves the image
            // view unchanged.
            JSONObject img = obj.optJSONObject("image");
            if (img != null) {
                String src = img.optString("src");
                if (!src.isEmpty())
                    Glide.with(mContext).setDefaultRequestOptions(imagePlaceHolder.getImgPlaceHolder()).load(src).into(imageView);


            } else {
                imageView.setImageDrawable(mContext.getDrawable(R.drawable.img_place_holder));
            }
            containerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListItemClickListener != null) {
                        // The callback runs 300 ms after the tap on the main thread's Handler; it
                        // gets the adapter position, so callers subtract 2 before calling getItem.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListItemClickListener.onItemClick(position);
                            }
                        }, 300);
                    }
                }
            });
        }
    }
}
