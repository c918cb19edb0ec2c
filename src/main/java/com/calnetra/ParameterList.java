/*
 * Ordered name/value pairs; SoapRequestBuilder writes them as XML elements in this same order.
 */
package com.calnetra;

import java.util.ArrayList;

public class ParameterList {
    public void add(String nameField, String valueField) {
        NameValuePair namePair = new NameValuePair(this);
        namePair.name = nameField;
        namePair.value = valueField;
        items.add(namePair);
    }

    public ArrayList<NameValuePair> items = new ArrayList<NameValuePair>();

    @Override
    public String toString() {
        // set variable that hold complete value with names.
        StringBuilder text = new StringBuilder();

        for (NameValuePair item : items) {
            if (item != null ) {
                // Each pair adds "name,value, ", so ("a","1"),("b","2") gives "a,1, b,2, ", and
                // null entries are skipped.
                text.append(item.name + "," + item.value + ", ");
            }

        }
        return text.toString();

    }
}
