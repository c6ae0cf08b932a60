// Stand-in for the Umeng social SDK's SinaSsoHandler (Weibo single sign-on, which the stand-in never reaches).
package com.umeng.socialize.sso;

public class SinaSsoHandler {
}
