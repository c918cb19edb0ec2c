/*
 * One search result, filled by SearchAdapter.addResult and read by its rows and clicks.
 */
package com.adapter;

class SearchItem
{
    final SearchAdapter owner;
    public String symbol;
    public String callCode;
    public String putCode;
    public String name;
    public String price;
    SearchItem(SearchAdapter owner)
    {
        this.owner = owner;
    }
}
