/*
 * Response of the list request; data holds the page of entries that onSuccess hands to the
 * adapter.
 */
package com.galnovik.recommendedawards;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class RecommendedAwardsModel extends BaseJsonModel {

    /**
     * objClassName names the element type for the parser; the field starts as an empty list.
     */
    @NetJsonFiled(objClassName = "com.galnovik.recommendedawards.RecommendedAwardsSonModel")
    public ArrayList<RecommendedAwardsSonModel> data = new ArrayList<RecommendedAwardsSonModel>();

}
