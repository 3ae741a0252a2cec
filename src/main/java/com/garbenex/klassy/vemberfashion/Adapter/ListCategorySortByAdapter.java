/*
 * Shows four fixed sort options as radio buttons, each pairing a display title with a tag naming a
 * field and a direction, such as "title asc". Binding sets each button's title and checked state
 * from its Sort. Checking a button reports its position to the ListItemClickListener, and the
 * caller can read the option with getItem. setSelected changes only the IsSelected flags, so the
 * caller must refresh the list to show the new choice.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.R;

import java.io.Serializable;

public class ListCategorySortByAdapter extends RecyclerView.Adapter<ListCategorySortByAdapter.ViewHolder> {
    /**
     * Each adapter owns its own Sort objects, with "Name, A-Z" checked at the start; setSelected
     * changes these objects in place.
     */
    private Sort[] itemCategories = {
            new Sort("Name, A-Z", "title asc", true),
            new Sort("Name, Z-A", "title desc"),
            new Sort("Date, new to old", "created_at desc"),
            new Sort("Date, old to new", "created_at asc")
    };
    private ListItemClickListener mListItemClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflatedView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.category_sort_by_item, viewGroup, false);
        return new ViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Sort category = itemCategories[i];

        viewHolder.categoryName.setText(category.Title);
        viewHolder.categoryName.setChecked(category.IsSelected);
        // Only a change to checked is reported; unchecking a button calls nothing.
        viewHolder.categoryName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && mListItemClickListener != null) {
                    mListItemClickListener.onItemClick(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemCategories.length;
    }

    /**
     * Indexes the fixed array directly, so a position outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Sort getItem(int position) {
        return itemCategories[position];
    }

    /**
     * Checks the option with the same title as the given sort, and unchecks the others.
     */
    public void setSelected(Sort sort) {
        // Only the Title is compared and the Tag is ignored. Passing a Sort titled "Date, new to
        // old" leaves only the third option selected, and a title with no match clears every
        // option.
        for (Sort item : itemCategories) {
            item.IsSelected = item.Title.equals(sort.Title);
        }
    }

    public void setListItemClickListener(ListItemClickListener listener) {
        this.mListItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RadioButton categoryName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.categoryName);
        }
    }

    /**
     * Implementing Serializable lets a chosen option be put into an Intent extra or a Bundle.
     */
    public static class Sort implements Serializable {

        public String Title = "";
        public boolean IsSelected = false;
        public String Tag = "";

        /**
         * Options built with this constructor start unselected.
         */
        public Sort(String Title, String Tag) {
            this.Title = Title;
            this.Tag = Tag;
            this.IsSelected = false;
        }

        public Sort(String Title, String Tag, boolean IsSelected) {
            this.Title = Title;
            this.Tag = Tag;
            this.IsSelected = IsSelected;
        }
    }
}
