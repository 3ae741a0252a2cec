/*
 * Feeds a RecyclerView whose first row is an image slideshow, whose second row is a category row
 * that binds nothing, and whose remaining rows are product cards built from JSON objects. Callers
 * pass in the gallery array, the product list and the number of header rows through setters. They
 * must set a Context before any bind, because the slides, the image loads and the click handling
 * all use it. onBindViewHolder offsets each product position by that header count. A product tap
 * opens ProductDetailActivity with the tapped product and the whole gallery, both as JSON text.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.BronxView.BronxProgressbarSliderView;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.Products.ProductDetailActivity;
import com.garbenex.klassy.vemberfashion.R;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are view type ids. getItemViewType hands back the position itself, so 0 and 1 pick the
     * header layouts and every position from 2 up falls to the product layout through the default
     * branch.
     */
    private final int sectionGallery = 0, sectionCategory = 1, sectionProduct = 2;
    private Context mContext;
    private ArrayList<JSONObject> products = new ArrayList<>();
    private JSONArray productGallery = new JSONArray();
    private ImagePlaceHolder imagePlaceHolder = new ImagePlaceHolder();
    /**
     * Count of rows ahead of the first product: getItemCount adds it to the product count and
     * onBindViewHolder subtracts it from the position. With 2, for example, position 5 reads
     * products[3].
     */
    private int numberOfFixPosition;

    public ProductAdapter() {
    }

    /**
     * Must be called before the first bind, since the slider views, Glide and the click Intent all
     * use this context.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;

        switch (viewType) {

            case sectionGallery:

                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.slideshow_layout, parent, false);

                return new ProductSliderViewHolder(itemView);

            case sectionCategory:

                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.product_category_layout, parent, false);

                return new CategoryHolder(itemView);

            // Position 2 and every higher position land here, because their type equals their
            // position.
            case sectionProduct:

            default:

                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.product_item, parent, false);

                return new ProductViewHolder(itemView);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {

            case sectionGallery:

                ProductSliderViewHolder productSliderViewHolder = (ProductSliderViewHolder) holder;
                // The row is bound again when the list changes: the slides of an earlier bind go
                // first.
                productSliderViewHolder.slider.removeAllSliders();

                int sumGallery = productGallery.length();
                // Auto-cycling and the page dots are set up only for two or more slides. With one
                // slide the holder's constructor settings stay in force: auto-cycle off and dots
                // hidden.
                if (sumGallery > 1) {
                    setSlideProperty(
                            productSliderViewHolder.slider
                            , productSliderViewHolder.pageIndicatorView
                            , sumGallery);
                }

                for (int i = 0; i < sumGallery; i++) {


                    JSONObject jsonObject = productGallery.optJSONObject(i);
                    // Each gallery entry becomes one slide showing its "thumb" URL, scaled to fit;
                    // an entry without that key gives an empty URL.
                    BronxProgressbarSliderView textSliderView = new BronxProgressbarSliderView(mContext);

                    Bundle bundle = new Bundle();
                    textSliderView.bundle(bundle);
                    textSliderView
                            .image(jsonObject.optString("thumb"))
                            .setScaleType(BaseSliderView.ScaleType.Fit);
                    productSliderViewHolder.slider.addSlider(textSliderView);

                }


                break;

            case sectionCategory:

                break;

            case sectionProduct:

            default:

                // Product rows come after the fixed header rows
                position = position - numberOfFixPosition;

                // With 2 header rows, position 2 reads products[0].
                final JSONObject productObj = products.get(position);

                ProductViewHolder productViewHolder = (ProductViewHolder) holder;
                productViewHolder.title.setText(productObj.optString("name"));

                // optDouble yields NaN when "unit_price" is missing or not numeric, and that NaN
                // is what formatCurrency receives.
                double price = productObj.optDouble("unit_price");
                productViewHolder.price.setText(BaseControlHelper.getInstance().formatCurrency(price));


                String src = productObj.optString("image");
                // optString gives an empty string when "image" is absent. No load starts then, so
                // the ImageView keeps whatever it last showed.
                if (!src.isEmpty()) {
                    Glide.with(mContext)
                            .setDefaultRequestOptions(imagePlaceHolder.getImgPlaceHolder())
                            .load(src)
                            .into(productViewHolder.imageView);
                }

                productViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        // NEW_TASK lets startActivity run from a Context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The detail screen receives the full gallery and this product as JSON
                        // text, because the extras here are strings, not JSONObject instances.
                        intent.putExtra("productGallery", productGallery.toString());
                        intent.putExtra("data", productObj.toString());
                        mContext.startActivity(intent);
                    }
                });

                break;

        }

    }

    @Override
    public int getItemCount() {
        // For example, 2 header rows and 10 products give 12 rows.
        return numberOfFixPosition + products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView reuses a holder only at the same
        // position. onCreateViewHolder folds every value from 2 up into the product layout.
        return position;
    }

    /**
     * Turns on automatic paging every 4000 ms with the default transformer, and shows page dots
     * with count entries, starting at the first. The listener maps the slider's page index back
     * onto the dots.
     */
    private void setSlideProperty(SliderLayout slider, final PageIndicatorView pageIndicatorView, int count) {

        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setCustomAnimation(new DescriptionAnimation());
        slider.setDuration(4000);
        slider.startAutoCycle();

        slider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // With 3 slides, page 7 selects dot 7 % 3 = 1.
            @Override
            public void onPageSelected(int i) {
                // the slider repeats its slides without end
                pageIndicatorView.setSelection(i % count);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pageIndicatorView.setVisibility(View.VISIBLE);
        pageIndicatorView.setCount(count);
        pageIndicatorView.setSelection(0);

    }

    /**
     * The array is stored as given; it shows only after reloadGallerySection or another bind of
     * row 0.
     */
    public void setProductGallerySource(JSONArray source) {
        productGallery = source;
    }

    /**
     * The list is kept by reference, so later changes to it change what getItemCount and binding
     * see.
     */
    public void setProductSource(ArrayList<JSONObject> source) {
        products = source;
    }

    public void setNumberOfFixPosition(int num) {
        this.numberOfFixPosition = num;
    }

    /**
     * Rebinds row 0, which clears the slides and rebuilds them from productGallery.
     */
    public void reloadGallerySection() {
        notifyItemChanged(0);
    }

    public void reloadProductSection() {
        // Signals a change for the row at position 2 alone; changes to the row count and to other
        // product rows are not announced.
        notifyItemChanged(2);
    }

    private class ProductSliderViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout containerSlider;
        public LinearLayout onclickGalleryProductSlider;
        public PageIndicatorView pageIndicatorView;
        public SliderLayout slider;

        /**
         * Starts the slider hidden and idle: no built-in indicator, no auto-cycle, a fade
         * transition and the dots gone. onBindViewHolder turns paging on only for more than one
         * slide.
         */
        ProductSliderViewHolder(View itemView) {
            super(itemView);

            containerSlider = (RelativeLayout) itemView.findViewById(R.id.containerSlider);
            onclickGalleryProductSlider = (LinearLayout) itemView.findViewById(R.id.onclickGalleryProductSlider);
            pageIndicatorView = (PageIndicatorView) itemView.findViewById(R.id.pageIndicatorView);
            pageIndicatorView.setVisibility(View.GONE);
            slider = (SliderLayout) itemView.findViewById(R.id.slider);
            slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            slider.stopAutoCycle();
            slider.setPresetTransformer(SliderLayout.Transformer.Fade);

        }

    }

    /**
     * Binds nothing: its fields are never assigned, so the category row shows its layout as
     * inflated.
     */
    private class CategoryHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        ImageView imageView;
        TextView category, title, currency, price;

        CategoryHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Looks up the card's container, image, title and price views once, so binding does not search
     * the layout again.
     */
    private class ProductViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView imageView;
        TextView title, price;

        ProductViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.container);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
        }

    }

}
