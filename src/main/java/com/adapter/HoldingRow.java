package com.adapter;

/**
 * Row of the non-stock set in EditHoldingsAdapter; only name and bno are read there.
 */
class HoldingRow
{
    final EditHoldingsAdapter owner;

    String name;
    String symbol;
    String bno;
    String value;
    String currency;
    String quantity;
    String price;
    String code;
    String extra;

    HoldingRow(EditHoldingsAdapter owner)
    {
        this.owner = owner;
    }
}
