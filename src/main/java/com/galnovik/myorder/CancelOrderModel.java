package com.galnovik.myorder;

import com.galnovik.toolkit.json.BaseJsonModel;

//取消订单
public class CancelOrderModel extends BaseJsonModel {

}
