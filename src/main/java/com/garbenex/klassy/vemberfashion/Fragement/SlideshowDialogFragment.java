/*
 * Full-screen, swipeable image viewer shown as a dialog, with optional deletion. The pager wraps
 * around: GalleryViewPagerAdapter adds a copy of the last image before the first and a copy of the
 * first after the last. When a copy is selected, the page listener records a jump and performs it
 * without animation once scrolling stops, so swiping past either end continues from the other
 * side. Positions are held as pager indices, one more than the list index. Deletions change
 * mSource in place, and onDismiss hands the resulting list to the DialogResultListener.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.garbenex.klassy.vemberfashion.Model.FileImageSlider;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

public class SlideshowDialogFragment extends DialogFragment implements View.OnClickListener {

    private String TAG = SlideshowDialogFragment.class.getSimpleName();
    private ViewPager viewPager;
    private GalleryViewPagerAdapter galleryViewPagerAdapter;
    private LinearLayout btnBack, btnDelete;
    private TextView lblCount;
    /**
     * Pager index, not list index: page 0 and page size+1 are the wrap-around copies.
     */
    private int selectedPosition = 0;
    /**
     * Pager index to move to once scrolling goes idle; -1 means no jump is pending.
     */
    private int jumpPosition = -1;
    private boolean isDeletable;

    private ArrayList<FileImageSlider> mSource;
    private DialogResultListener mDialogResultListener;

    public static SlideshowDialogFragment newInstance(ArrayList<FileImageSlider> source, int position, boolean isDeletable) {
        SlideshowDialogFragment f = new SlideshowDialogFragment();

        // Shifts the list index past the leading copy, so image 0 opens on page 1.
        f.selectedPosition = position + 1;
        f.isDeletable = isDeletable;
        // The list reference is stored without copying, so deletions made here change the caller's
        // list too.
        f.mSource = source;
        return f;
    }

    public void setDialogResultListener(DialogResultListener resultListener) {
        mDialogResultListener = resultListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_slider, container, true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        btnBack = (LinearLayout) view.findViewById(R.id.btnBack);
        btnDelete = (LinearLayout) view.findViewById(R.id.btnDelete);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        lblCount = (TextView) view.findViewById(R.id.lbl_count);
        galleryViewPagerAdapter = new GalleryViewPagerAdapter();

        viewPager.setAdapter(galleryViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // Moves straight to the starting page without animation.
        viewPager.setCurrentItem(selectedPosition, false);

        btnDelete.setVisibility(isDeletable ? View.VISIBLE : View.GONE);

        btnBack.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        return view;
    }

    private void displayMetaInfo(int position) {
        // Takes a list index: 1 in a list of 5 shows "2 of 5".
        lblCount.setText((position + 1) + " of " + mSource.size());
    }

    //  page change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Page 0 is the copy of the last image. With 4 images the label reads "4 of 4" and
            // page 4 is queued as the jump target.
            if (position == 0){
                jumpPosition = galleryViewPagerAdapter.getRealCount();
                displayMetaInfo(galleryViewPagerAdapter.getRealCount()-1);

            } else if (position == (galleryViewPagerAdapter.getRealCount() + 1)) {
                // The last page is the copy of the first image, so page 1 is queued and the label
                // reads "1 of N".
                jumpPosition = 1;
                displayMetaInfo(0);

            } else {
                // Real pages map back to list index position - 1.
                displayMetaInfo(position - 1);

            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // When scroll finish
            if (arg0 == ViewPager.SCROLL_STATE_IDLE){
                // The jump waits for the idle state, so the swipe settles on the copy first and is
                // then replaced by the real page showing the same image.
                if (jumpPosition >= 0) {
                    viewPager.setCurrentItem(jumpPosition, false);
                    // Reset so that the next idle state does not jump again.
                    jumpPosition = -1;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_NoActionBar);
        // A dialog the system recreates gets its images, page and delete button back from
        // onSaveInstanceState. The result listener is not saved; the host sets it again.
        if (savedInstanceState != null) {
            ArrayList<String> urls = savedInstanceState.getStringArrayList("urls");
            mSource = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                mSource.add(new FileImageSlider(urls.get(i), null));
            }
            // The saved value is already a pager index, so it is used without the +1 shift that
            // newInstance applies.
            selectedPosition = savedInstanceState.getInt("position");
            isDeletable = savedInstanceState.getBoolean("deletable");
        }
    }

    /**
     * Only the image URLs are saved: a bitmap can be too large for the saved state, so an image
     * given only as a bitmap comes back empty.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<String> urls = new ArrayList<>();
        for (FileImageSlider source : mSource) {
            urls.add(source.urlSource);
        }
        outState.putStringArrayList("urls", urls);
        outState.putInt("position", viewPager.getCurrentItem());
        outState.putBoolean("deletable", isDeletable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnBack.getId()) {
            dismiss();
        } else if (v.getId() == btnDelete.getId()) {
            // Deleting the only remaining image empties the list and closes the dialog, so the
            // listener receives an empty list.
            if (mSource.size() == 1) {
                mSource.clear();
                dismiss();
            } else {
                // Converts the current pager index to a list index before removing.
                int sourcePosition = viewPager.getCurrentItem() - 1;
                // One pager index below the current page, so the previous image is shown after
                // deletion. Deleting the third of four images from page 3 lands on page 2, the
                // second image.
                selectedPosition = viewPager.getCurrentItem() - 1;
                mSource.remove(sourcePosition);
                // Setting the adapter again makes the pager rebuild every page from the shortened
                // list.
                viewPager.setAdapter(galleryViewPagerAdapter);
                galleryViewPagerAdapter.notifyDataSetChanged();

                // Deleting the first image gives 0, which is the leading copy, so page 1 is used
                // instead.
                if (selectedPosition <= 0) selectedPosition = 1;
                viewPager.setCurrentItem(selectedPosition, true);
                // With one image left the adapter has a single page and no copies, so the label is
                // set to "1 of 1" here.
                if (mSource.size() <= 1) displayMetaInfo(0);

            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is optional; when set, it gets mSource after any deletions, before the
        // dialog is torn down.
        if (mDialogResultListener != null) {
            mDialogResultListener.onDialogResult(mSource);
        }
        super.onDismiss(dialog);
    }

    //  adapter
    public class GalleryViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        @Override
        public int getCount() {
            // Return total (X + 2) to include double items at the ends.
            // If only one view, just need one.
            if (mSource.size() == 1) {
                return 1;
            } else if (mSource.size() == 0) {
                return 0;
            } else {
                return (mSource.size() + 2);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page's key object is its root view, as returned by instantiateItem.
            return view == ((View) obj);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.image_fullscreen_preview, container, false);
            ImageView imageViewPreview = (ImageView) view.findViewById(R.id.image_preview);

            // Wrap-around copies resolve to the image they duplicate.
            int modelPos = mapPagerPositionToModelPosition(position);
            FileImageSlider source = mSource.get(modelPos);
            // A bitmap takes precedence over a URL, and a page with neither stays blank; URL
            // images load through Glide with the application instance.
            if (source.imageSource != null){
                imageViewPreview.setImageBitmap(source.imageSource);
            } else if (source.urlSource != null) {
                String imagePath = source.urlSource;
                Glide.with(KlassyWatchesApplication.getInstance()).load(imagePath).into(imageViewPreview);
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Return real count in model without double items at the ends
         */
        public int getRealCount() {
            // Count without the two copies; the page listener uses it for its end checks.
            return mSource.size();
        }

        /**
         * Map pager position (with included double items at the ends) to model position
         * (real position in model)
         */
        private int mapPagerPositionToModelPosition(int position) {
            if (position == 0) {
                // Moving backward by swiping to left, show the last item.
                return getRealCount() - 1;
            } else if (position == (getRealCount() + 1)) {
                // Moving forward by swiping to right, show the first item.
                return 0;
            } else {
                // Real position in model
                return position - 1;
            }
        }
    }

    /**
     * Receives the image list when the dialog is dismissed, including the empty list left after
     * deleting the only image.
     */
    public interface DialogResultListener {
        void onDialogResult(ArrayList<FileImageSlider> source);
    }
}
