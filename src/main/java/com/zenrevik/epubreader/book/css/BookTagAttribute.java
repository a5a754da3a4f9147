/*
 * Pairs a name string with a value string in public fields; only the name has a getter.
 */
package com.zenrevik.epubreader.book.css;

public class BookTagAttribute {

    public String nameStr;
    public String valueStr;

    public BookTagAttribute(String nameStr, String valueStr) {
        this.nameStr = nameStr;
        this.valueStr = valueStr;
    }

    public String getAttributeName() {
        return nameStr;
    }
}
