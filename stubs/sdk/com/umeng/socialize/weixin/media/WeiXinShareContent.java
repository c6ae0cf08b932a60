// Stand-in for the Umeng social SDK's WeiXinShareContent (a share to a WeChat friend).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
