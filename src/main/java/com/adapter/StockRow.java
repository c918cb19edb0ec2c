package com.adapter;

/**
 * Row of the stock set in EditHoldingsAdapter; only name and key are read there.
 */
class StockRow
{
    final EditHoldingsAdapter owner;

    String shareCount;
    String symbol;
    String currencyRatio;
    String market;
    String averageBuyPrice;
    String name;
    String key;
    String workUnit;
    String f58d48;
    String currencyRatioText;
    String blockedAmount;
    String workAmount;
    String ub1;

    StockRow(EditHoldingsAdapter owner)
    {
        this.owner = owner;
    }
}
