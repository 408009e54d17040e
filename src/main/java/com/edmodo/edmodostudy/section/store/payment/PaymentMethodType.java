package com.edmodo.edmodostudy.section.store.payment;

import com.braintreepayments.cardform.utils.CardType;

/**
 * The ways to pay that the store takes: the card types, each shown with the card's own icon.
 * Passed between the payment screens as a Serializable extra.
 */
public enum PaymentMethodType {
    VISA(CardType.VISA),
    MASTERCARD(CardType.MASTERCARD),
    AMEX(CardType.AMEX),
    DISCOVER(CardType.DISCOVER),
    JCB(CardType.JCB),
    DINERS_CLUB(CardType.DINERS_CLUB),
    MAESTRO(CardType.MAESTRO),
    UNIONPAY(CardType.UNIONPAY),
    UNKNOWN(CardType.UNKNOWN);

    private final CardType mCardType;

    PaymentMethodType(CardType cardType) {
        mCardType = cardType;
    }

    /**
     * The type of a card; a card type the store does not take is UNKNOWN.
     */
    public static PaymentMethodType forType(CardType cardType) {
        for (PaymentMethodType type : values()) {
            if (type.mCardType == cardType) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public CardType getCardType() {
        return mCardType;
    }

    public int getIconResId() {
        return mCardType.getFrontResource();
    }
}
