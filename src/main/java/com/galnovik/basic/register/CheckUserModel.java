/*
 * Response model with no fields of its own, relying only on what BaseJsonModel provides.
 */
package com.galnovik.basic.register;

import com.galnovik.toolkit.json.BaseJsonModel;

public class CheckUserModel extends BaseJsonModel {

}
