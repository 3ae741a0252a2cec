/*
 * Collects card and session values for a QR code and turns them into a semicolon-separated
 * key=value string. Callers fill the fields with one of the two setters, then call the matching
 * getter. The user id and name are not stored here; they are read from UserData at the moment the
 * string is built. Fields a setter leaves unset appear as the text null, because string
 * concatenation prints null references that way.
 */
package com.garbenex.klassy.vemberfashion.Model;

import android.content.Context;

import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

public class QRCodeModel {
    public QRCodeModel(Context context) {
        userData = new UserData(context);
    }

    /* ********** For Purchase QR *************** */
    private String mCard, card_id, card_title,uid,sid,name,member_since,valid_until,datetime;
    /* ********** For Redeem QR *************** */
    private String auth_code,value;

    /**
     * Read by both payload getters at build time, so uid and name reflect the currently stored
     * values.
     */
    private UserData userData;

    public void setQRFormateForPurchase(String mCard, String card_id, String card_title, String sid, String datetime, String member_since, String valid_until){
        this.mCard =mCard;
        this.card_id = card_id;
        this.card_title = card_title;
        this.sid = sid;
        this.datetime = datetime;
        this.member_since = member_since;
        this.valid_until = valid_until;
    }

    public void setQRFormateForRedeem(String mCard, String card_id, String card_title, String sid, String auth_code,String value,String datetime){
        this.mCard =mCard;
        this.card_id = card_id;
        this.card_title = card_title;
        this.sid = sid;
        this.auth_code = auth_code;
        this.value = value;
        this.datetime = datetime;
    }

    public String getmCard() {
        return mCard;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getCard_title() {
        return card_title;
    }

    public String getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
    /* Build the key=value; payload encoded into the QR code */
    public String getQRFormateForRedeem(){
        // Example: mcard 123 and card_id 5 start the string as "mcard=123;card_id=5;", and every
        // pair, including the last, ends with a semicolon.
        return "mcard="+ this.mCard+";card_id="+this.card_id+";card_title="+this.card_title+";uid="+userData.getValue("id")+";sid="+this.sid+";name="+userData.getValue("name")+";auth_code="+this.auth_code+";value="+this.value+";";
    }
    public String getQRFormateForPurchase(){
        // valid_until is written under the key expire_date, and auth_code and value are left out
        // of this payload.
        return "mcard="+ this.mCard+";card_id="+this.card_id+";card_title="+this.card_title+";uid="+userData.getValue("id")+";sid="+this.sid+";name="+userData.getValue("name")+";member_since="+this.member_since+";expire_date="+this.valid_until+";datetime="+this.datetime+";";
    }

}
