package com.garbenex.klassy.vemberfashion.Helper.Enum;

/**
 * Membership card types, with the card_type_id the API uses for each.
 */
public enum CardType {
    STAMP(1),
    DISCOUNT(2),
    POINT(3),
    CASE_BACK(4);

    public final int CODE;

    CardType(int code) {
        CODE = code;
    }
}
