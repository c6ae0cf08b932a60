package com.galnovik.basic.register;

import com.galnovik.toolkit.json.BaseJsonModel;

/**
 * 判断这个手机号码是否存在
 * 
 * 
 */
public class CheckPhoneModel extends BaseJsonModel {

}
