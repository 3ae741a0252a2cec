/*
 * Lists the shop's cards, and for each card the customer holds it shows the customer's own entry
 * instead. getData and getMoreData both call the "my-card" endpoint, and getMoreData adds a page
 * number. The answer's "data" array holds the customer's cards and "shop_cards" holds the shop's
 * cards. For each answer the held titles are first stored in userData. Then each shop card is
 * looked up by its title and passed to addCard, which fills cardsArray and cardModelArrayList for
 * the adapter.
 */
package com.garbenex.klassy.vemberfashion.MyCard;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.garbenex.klassy.vemberfashion.Adapter.CardsAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.Model.CardModel;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListCardsActivity extends BaseActivity {

    /**
     * Both arrays are replaced by each answer. addCard searches myCardsArray from the current
     * answer, so it has to be set before the shop-card loop runs.
     */
    private JSONArray myCardsArray, shopCardsArray;
    private JSONArray cardsArray = new JSONArray();
    private ArrayList<CardModel> cardModelArrayList;
    private CardModel cardModel;
    private CardsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.my_cards));
        enableBackControl();

        myCardsArray = new JSONArray();
        shopCardsArray = new JSONArray();

        adapter = new CardsAdapter(this);
        cardModelArrayList = new ArrayList<>();

        GridLayoutManager gridLayoutManager = null;
        // Two columns on a tablet, one otherwise.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), isTablet() ? 2 : 1);
        getListView().setLayoutManager(gridLayoutManager);
        getListView().setAdapter(adapter);
        getData();
    }

    @Override
    public void getData() {
        super.getData();

        enableCenterProgressBarIsWrapRefresh();
        // A fresh load restarts paging at 1, and getMoreData counts up from here.
        numPage = 1;
        clearParam();
        makeApiCall(GET_DATA, "my-card");
    }

    @Override
    public void getMoreData() {
        super.getMoreData();

        showBottomProgressBar();
        numPage++;
        clearParam();
        // Only the paged call sends a page parameter. The first page is requested without one.
        setParam("page", String.valueOf(numPage));
        makeApiCall(GET_MORE_DATA, "my-card");
    }

    @Override
    public void onApiSuccessCallBack(int code, String message, JSONObject data) {
        super.onApiSuccessCallBack(code, message, data);

        if (code == GET_DATA) {

            // A fresh load drops the earlier rows. The load-more branch below keeps them and
            // appends.
            cardModelArrayList.clear();
            cardsArray = new JSONArray();
            myCardsArray = data.optJSONArray("data");
            shopCardsArray = data.optJSONArray("shop_cards");
            JSONObject object;
            // Held titles are stored under themselves first, so the getValue lookup in the next
            // loop can find the title of a held card.
            for (int i = 0; i < myCardsArray.length(); i++) {
                object = myCardsArray.optJSONObject(i);
                String cardTitleTmp = object.optString("card_title");
                userData.setValue(cardTitleTmp, cardTitleTmp);
            }

            // Only shop cards produce rows. A held card whose title matches no shop card is not
            // listed, and an answer with no shop cards gives an empty list.
            for (int i = 0; i < shopCardsArray.length(); i++) {
                object = shopCardsArray.optJSONObject(i);
                String cardTitleTmp = userData.getValue(object.optString("card_title", null));
                addCard(object, cardTitleTmp);
            }

            adapter.addCards(cardsArray);
            adapter.addCardModel(cardModelArrayList);
            adapter.reloadDataSetChanged();
            checkingIfNoData(adapter, getString(R.string.you_have_not_any_card_yet));
            setRefreshingFalse();

            // A page with fewer than 250 shop cards is taken as the last one. Exactly 250 or more
            // lets getMoreData run again.
            if (shopCardsArray.length() < 250) {
                setCanLoadMoreData(false);
            } else {
                setCanLoadMoreData(true);
            }

            disableCenterProgressBar();
        } else if (code == GET_MORE_DATA) {
            // Same steps as a fresh load, except that cardsArray and cardModelArrayList are not
            // reset, so this page's cards are added after those already collected.
            myCardsArray = data.optJSONArray("data");
            shopCardsArray = data.optJSONArray("shop_cards");
            JSONObject object;
            for (int i = 0; i < myCardsArray.length(); i++) {
                object = myCardsArray.optJSONObject(i);
                String cardTitleTmp = object.optString("card_title");
                userData.setValue(cardTitleTmp, cardTitleTmp);
            }

            for (int i = 0; i < shopCardsArray.length(); i++) {
                object = shopCardsArray.optJSONObject(i);
                String cardTitleTmp = userData.getValue(object.optString("card_title", null));
                addCard(object, cardTitleTmp);
            }

            adapter.addCards(cardsArray);
            adapter.addCardModel(cardModelArrayList);
            adapter.reloadDataSetChanged();

            hideBottomProgressBar();

            if (shopCardsArray.length() < 250) {
                setCanLoadMoreData(false);
            } else {
                setCanLoadMoreData(true);
            }
        }
    }

    /**
     * A card the customer holds is listed from its member entry, which carries the card number,
     * the applied date and the balance; any other card from the shop card.
     */
    private void addCard(JSONObject shopCard, String heldTitle) {
        JSONObject card = shopCard;
        // The loop runs only for a non-null title and does not stop at a match, so if two held
        // entries share a title, the last one wins.
        for (int i = 0; heldTitle != null && i < myCardsArray.length(); i++) {
            if (heldTitle.equals(myCardsArray.optJSONObject(i).optString("card_title"))) {
                card = myCardsArray.optJSONObject(i);
            }
        }
        cardsArray.put(card);
        // The second argument is true only when a member entry replaced the shop card.
        cardModelArrayList.add(new CardModel(card, card != shopCard));
    }
}
