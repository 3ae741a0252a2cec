/*
 * Fills a slider view with images from a JSON array and keeps a page indicator in step with it.
 * One shared instance holds the slider, indicator, context, activity and data, all set through
 * setters before either setup method runs. setUpSlideShow expects items with an "image" object
 * holding "src"; setUpSliderDetail expects "src" on each item directly. With more than one item,
 * both call setSlideProperty, which starts auto-cycling and maps pager positions onto the
 * indicator. Detail slides also open a slideshow dialog when tapped.
 */
package com.garbenex.klassy.vemberfashion.Helper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.garbenex.klassy.vemberfashion.Fragement.SlideshowDialogFragment;
import com.garbenex.klassy.vemberfashion.Helper.BronxView.BronxImageHolderSliderView;
import com.garbenex.klassy.vemberfashion.Helper.BronxView.BronxProgressbarSliderView;
import com.garbenex.klassy.vemberfashion.Model.FileImageSlider;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowSliderHelper {
    private static ShowSliderHelper baseInstance=null;
    private SliderLayout slider;
    private JSONArray dataJsonArray;
    private Context mContext;
    private PageIndicatorView pageIndicatorView;
    private AppCompatActivity mActivity;
    private final String TAG = ShowSliderHelper.class.getSimpleName();

    /**
     * Created on first use and kept in a static field, so setter state carries over from one
     * caller to the next.
     */
    public static ShowSliderHelper getInstance(){
        if(baseInstance==null){
            baseInstance=new ShowSliderHelper();
        }
        return baseInstance;
    }

    public void setContext(Context context){
        mContext=context;
    }

    public void setSliderLayout(SliderLayout sliderLayout){
        slider=sliderLayout;
    }

    public void setPageIndicatorView(PageIndicatorView pageIndicatorViews){
        pageIndicatorView=pageIndicatorViews;
    }

    public void setDataJsonArray(JSONArray mJsonArray){
        dataJsonArray=mJsonArray;
    }

    public void setUpSlideShow(){
        // With zero or one item the indicator is left as it was and nothing cycles.
        if(dataJsonArray.length() > 1){
            setSlideProperty(slider,pageIndicatorView,dataJsonArray.length());
        }
        // Slides are added to whatever the layout already holds; each item needs an "image" object
        // whose "src" is the picture to load.
        for(int i=0; i < dataJsonArray.length() ;i++){
            JSONObject image = dataJsonArray.optJSONObject(i).optJSONObject("image");
            BronxProgressbarSliderView textSliderView = new BronxProgressbarSliderView(mContext);
            Bundle bb = new Bundle();
            textSliderView.bundle(bb);
            textSliderView.image(image.optString("src")).setScaleType(BaseSliderView.ScaleType.CenterCrop);
            slider.addSlider(textSliderView);
        }
    }

    public void setActivity(AppCompatActivity activity){
        mActivity=activity;
    }

    public void setUpSliderDetail(){
        // The row is bound again when the list changes: the slides of an earlier bind go first.
        slider.removeAllSliders();
        if(dataJsonArray.length() > 1){
            setSlideProperty(slider,pageIndicatorView,dataJsonArray.length());
        }
        // One list shared by every click listener; the loop fills it completely before any tap can
        // happen, so each dialog receives all images.
        final ArrayList<FileImageSlider> temSource=new ArrayList<>();
        for(int i=0; i < dataJsonArray.length() ;i++){
            JSONObject productData = dataJsonArray.optJSONObject(i);
            BronxImageHolderSliderView textSliderView = new BronxImageHolderSliderView(mContext);
            Bundle bb = new Bundle();
            textSliderView.bundle(bb);
            textSliderView.image(productData.optString("src")).setScaleType(BaseSliderView.ScaleType.CenterCrop);
            temSource.add(new FileImageSlider(productData.optString("src"),null));
            // Copies the index for the listener, so tapping the third slide opens the dialog at
            // position 2.
            final int finalI = i;
            textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView baseSliderView) {
                    // Needs setActivity to have been called first; the dialog is shown under the
                    // tag "slideshow".
                    FragmentTransaction ft=mActivity.getSupportFragmentManager().beginTransaction();
                    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance(temSource, finalI,false);
                    newFragment.show(ft, "slideshow");
                }
            });
            slider.addSlider(textSliderView);
        }
    }

    /**
     * Called only when there are at least two slides. Each call adds one more page-change listener
     * to the slider.
     */
    private void setSlideProperty(SliderLayout slider, final PageIndicatorView pageIndicatorView, int slider_size ){
        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays 4000 ms, four seconds, before auto-cycling moves on.
        slider.setDuration(4000);
        slider.startAutoCycle();
        slider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The pager repeats the slides without end, so with 3 slides positions 4 and 7
                // both map to 1. The count is the one this slider was set up with.
                int correctPos=position%slider_size;
                pageIndicatorView.setSelection(correctPos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pageIndicatorView.setVisibility(View.VISIBLE);

        // One dot per slide, with the first selected to match the starting page.
        pageIndicatorView.setCount(slider_size);
        pageIndicatorView.setSelection(0);
    }
}
