/*
 * Lists the shopping-cart lines for a purchase review under one title row and computes the money
 * totals from the same cart list. Position 0 is the header, and later positions map to mSource
 * after subtracting mNumberOfFixPosition, which getItemCount adds back onto itemCount. The host
 * calls setContext before the first row is created, since both row kinds read strings from it, and
 * sets the source, item count and fixed-position count so positions and list indexes line up. VAT
 * uses the store's "vat" percentage, copied from storeInfo when a cart row is bound.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.ShoppingCart;
import com.garbenex.klassy.vemberfashion.Helper.PurchasedHistoryHelper;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReviewPurchaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final int sectionHeader = 0;
	private final int sectionItemPurchased = 2;
	private final int sectionSubTotal = 3;
	private final int sectionViewCardCal = 4;
	private ArrayList<ShoppingCart> mSource;
	/**
	 * Number of leading rows that are not cart lines; with a value of 1, position 3 reads mSource
	 * index 2.
	 */
	private int mNumberOfFixPosition;
	private int itemCount = 0;
	private ShoppingCart shoppingCart = new ShoppingCart();
	private PurchasedHistoryHelper purchasedHistoryHelper = new PurchasedHistoryHelper();
	private JSONObject storeInfo = new JSONObject();
	private Context mContext;
	/**
	 * vat holds a whole-number percentage; it stays 0 until a cart row is bound while storeInfo is
	 * non-empty.
	 */
	private int vat = 0, redeemValue = 0;
	private float amountDiscountFromCard = 0f;

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setStoreInfo(JSONObject storeInfo) {
		this.storeInfo = storeInfo;
	}

	public void setSourceProduct(ArrayList<ShoppingCart> source) {
		mSource = source;
	}

	public void setItemCount(int count) {
		this.itemCount = count;
	}

	public void setNumberOfFixPosition(int numberOfFixPosition) {
		mNumberOfFixPosition = numberOfFixPosition;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == sectionHeader) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_tilte_purchased_item_layout, parent, false);
			return new PurchaseItemHeaderTitleViewHolder(itemView);
		} else if (viewType == sectionItemPurchased) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchased_item, parent, false);
			return new PurchasedItemViewHolder(itemView);
		}
		return null;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof PurchaseItemHeaderTitleViewHolder) {
			PurchaseItemHeaderTitleViewHolder h = (PurchaseItemHeaderTitleViewHolder) holder;
		} else if (holder instanceof PurchasedItemViewHolder) {
			PurchasedItemViewHolder h = (PurchasedItemViewHolder) holder;
			int pos = position - mNumberOfFixPosition;
			ShoppingCart s = mSource.get(pos);
			h.tvProductName.setText(s.getName());
			h.tvSize.setText(s.getSubTitle());
			int qty = s.getQty();
			// The quantity is appended to the "x" string resource, so a quantity of 3 follows that
			// prefix directly.
			h.tvQty.setText(mContext.getResources().getString(R.string.x) + qty);
			Double price = s.getUnitPrice();
			h.tvPrice.setText(purchasedHistoryHelper.formaterAsUs(price));
			// The line total is formatted with the "###.00" pattern, parsed back to a Double and
			// then passed to formaterAsUs for display; qty 2 at a unit price of 12.5 formats the
			// value 25.0.
			h.tvSubTotal.setText(purchasedHistoryHelper.formaterAsUs(Double.valueOf(purchasedHistoryHelper.getFormater("###.00").format(qty * price))));

			if (storeInfo.length() > 0) {
				vat = storeInfo.optInt("vat");
			}
		}
	}

	public ArrayList<ShoppingCart> getSource() {
		return mSource;
	}

	@Override
	public int getItemCount() {
		return itemCount + mNumberOfFixPosition;
	}

	/**
	 * Sums quantity times unit price over every cart line; it reads mSource directly, so the
	 * result ignores itemCount and mNumberOfFixPosition, and an empty list gives 0.
	 */
	public double getSubTotal() {
		double t = 0d;
		for (ShoppingCart s : mSource) {
			double p = s.getUnitPrice();
			int q = s.getQty();
			double sub = q * p;
			t = t + sub;
		}
		return t;
	}

	/**
	 * Subtotal plus VAT, less the card discount and the redeemed amount; a 200 subtotal with 10
	 * percent VAT and no deductions gives 220.
	 */
	public double getTotal() {
		return getSubTotal() + getVat() - amountDiscountFromCard - redeemValue;
	}

	public double getVat() {
		if (storeInfo.length() > 0) {
			// The percentage becomes a fraction before scaling, so vat 10 on a 200 subtotal gives
			// 20; the division is done in float, so the fraction carries float precision.
			return (Float.valueOf(vat) / 100f) * getSubTotal();
		}
		return 0d;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first position is a header; every other position binds as a cart line.
		if (position == 0) {
			return sectionHeader;
		}
		return sectionItemPurchased;
	}

	private class PurchaseItemHeaderTitleViewHolder extends RecyclerView.ViewHolder {
		PrimaryTextView txtCurrency, lblPurchased_item;

		PurchaseItemHeaderTitleViewHolder(View itemView) {
			super(itemView);
			lblPurchased_item = itemView.findViewById(R.id.lblPurchased_item);
			// This lookup uses mContext, so creating a header row before setContext has run fails.
			lblPurchased_item.setText(mContext.getString(R.string.shopping_cart_items));
			txtCurrency = itemView.findViewById(R.id.txtCurrency);
			txtCurrency.setVisibility(View.GONE);
		}
	}

	private class PurchasedItemViewHolder extends RecyclerView.ViewHolder {
		TextView tvProductName, tvSize, tvSubTotal, tvPrice, tvQty;

		PurchasedItemViewHolder(View itemView) {
			super(itemView);
			tvSize = itemView.findViewById(R.id.tvSize);
			tvProductName = itemView.findViewById(R.id.tvProductName);
			tvPrice = itemView.findViewById(R.id.tvPrice);
			tvQty = itemView.findViewById(R.id.tvQty);
			tvSubTotal = itemView.findViewById(R.id.tvSubTotal);
		}
	}
}
