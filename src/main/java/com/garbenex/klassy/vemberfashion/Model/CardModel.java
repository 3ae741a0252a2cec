/*
 * Builds a card record from a server JSON object in one of two shapes and exposes it through
 * getters and setters. With type true, the card definition sits under card_id, while balance, card
 * number and dates come from the outer membership object. With type false, the object is the card
 * definition itself, so redeem codes are empty and both dates are blank strings. The discount is
 * kept as a string made from an int, so a missing value reads "0".
 */
package com.garbenex.klassy.vemberfashion.Model;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardModel {

    private int cardId;
    private int cardType;
    private String title;
    private String cardNumber;
    private String picture;
    private JSONArray earnRule, redeemRule, redeemCode;
    private String description;
    private int balance;
    private String appliedDate;
    private String expiredDate;
    private String allowDiscount;

    public CardModel(JSONObject jsonObject, Boolean type) {
        // type true: card details are nested under "card_id"; false: card details are at the top level
        if (type) {
            // optJSONObject returns null when card_id is missing or not an object, and the next
            // line then throws, so type true requires a nested card_id object.
            JSONObject objectCard = jsonObject.optJSONObject("card_id");
            cardId = objectCard.optInt("id");
            if(objectCard.optJSONObject("card_type_id")!=null){
                cardType = objectCard.optJSONObject("card_type_id").optInt("id");
            }else{
                // card_type_id may also come as a plain id
                cardType = objectCard.optInt("card_type_id");
            }

            title = objectCard.optString("title");
            picture = objectCard.optString("picture");
            earnRule = objectCard.optJSONArray("earn_rule");
            redeemRule = objectCard.optJSONArray("redeem_rule");
            redeemCode = objectCard.optJSONArray("redeem_code");
            description = objectCard.optString("description");
            // From here on values are read from the outer object, not from objectCard.
            balance = jsonObject.optInt("balance");
            cardNumber = jsonObject.optString("mcard_number");
            appliedDate = jsonObject.optString("applied_date");
            expiredDate = jsonObject.optString("expired_date");
            // card_info takes precedence; otherwise the nested card definition supplies the
            // discount. optInt returns 0 for an absent key, so {"card_info":{}} gives "0".
            if(jsonObject.has("card_info"))
                allowDiscount = String.valueOf(jsonObject.optJSONObject("card_info").optInt("allowed_discount"));
            else {
                if (jsonObject.has("card_id"))
                    allowDiscount = String.valueOf(jsonObject.optJSONObject("card_id").optInt("allowed_discount"));
            }
        } else {
            // In this shape card_type_id must be an object; there is no fallback to a plain id,
            // and a missing object throws.
            cardType = jsonObject.optJSONObject("card_type_id").optInt("id");
            description = jsonObject.optString("description");
            cardId = jsonObject.optInt("id");
            title = jsonObject.optString("title");
            picture = jsonObject.optString("picture");
            earnRule = jsonObject.optJSONArray("earn_rule");
            redeemRule = jsonObject.optJSONArray("redeem_rule");
            // Card definitions carry no redeem codes or dates, so these fields get empty values
            // rather than null.
            redeemCode = new JSONArray();
            cardNumber = jsonObject.optString("mcard_number");
            expiredDate = "";
            appliedDate = "";
            allowDiscount = String.valueOf(jsonObject.optInt("allowed_discount"));
        }
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getAllowDiscount(){
        return allowDiscount;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public JSONArray getEarnRule() {
        return earnRule;
    }

    public void setEarnRule(JSONArray earnRule) {
        this.earnRule = earnRule;
    }

    public JSONArray getRedeemRule() {
        return redeemRule;
    }

    public void setRedeemRule(JSONArray redeemRule) {
        this.redeemRule = redeemRule;
    }

    public JSONArray getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(JSONArray redeemCode) {
        this.redeemCode = redeemCode;
    }

    public String getAppliedDate() {
        return appliedDate;
    }

    public void setAppliedDate(String appliedDate) {
        this.appliedDate = appliedDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
