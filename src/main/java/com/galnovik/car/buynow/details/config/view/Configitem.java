/*
 * Response model for the configuration request; its content field holds the raw configuration
 * string.
 */
package com.galnovik.car.buynow.details.config.view;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * 参配
 */
public class Configitem extends BaseJsonModel{

	@NetJsonFiled(name = "config")
	public String content;
}
