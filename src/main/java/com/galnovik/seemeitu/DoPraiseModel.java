/*
 * Adds no fields to BaseJsonModel; only the inherited ones are carried.
 */
package com.galnovik.seemeitu;

import com.galnovik.toolkit.json.BaseJsonModel;

public class DoPraiseModel extends BaseJsonModel  {

}
