package com.galnovik.mycenter;

import com.galnovik.toolkit.json.BaseJsonModel;

/**
 *修改个人信息
 */
public class ResetUserInfoModel extends BaseJsonModel {

}
