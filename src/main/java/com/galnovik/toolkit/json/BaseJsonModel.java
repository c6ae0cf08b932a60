/*
 * Base model holding annotated info and status fields, defaulting to "" and 0.
 */
package com.galnovik.toolkit.json;

/**
 * 基类用于JsonModel,非必须字段
 *
 */
public class BaseJsonModel {
    @NetJsonFiled
    public String info = "";
    @NetJsonFiled
    public int status = 0;
}
