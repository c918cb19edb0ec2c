/*
 * One name and value, tied to the ParameterList that created it.
 */
package com.calnetra;

public class NameValuePair {

    final ParameterList owner;

    public String name;

    public String value;

    public NameValuePair(ParameterList aOwner) {
        owner = aOwner;
    }

}
