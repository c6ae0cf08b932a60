// Stand-in for the Umeng social SDK's SocializeEntity (the service's share record, handed to listeners).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
