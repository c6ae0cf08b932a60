/*
 * Wraps a list of AddressInfoItem entries in a BaseJsonModel subclass; the list starts empty
 * rather than null.
 */
package com.galnovik.car.buynow.details;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class AddressInfoItems extends BaseJsonModel {
    /**
     * The element class is named here as a plain string, so renaming or moving AddressInfoItem
     * needs this string changed by hand.
     */
    @NetJsonFiled(objClassName ="com.galnovik.car.buynow.details.AddressInfoItem" )
    public ArrayList< AddressInfoItem>  data = new  ArrayList<AddressInfoItem>();
}
