package com.lannevo.ticketterminal.core;

/**
 * Each constant's string equals its identifier, so getName() and name() currently return the same
 * text.
 */
public enum  SpConstant {
    username("username"),//用户名
    password("password"),//密码
    islocal("islocal"),//是否使用本地部署
    isdynamicDoor("isdynamicDoor"),//是否使用动态入园接口
    scenicCode("scenicCode"),//景区code
    localHost("localHost"),//本地ip
    localPort("localPort"),//本地端口
    outHost("outHost"),//外网ip
    outPort("outPort"),//外网端口
    token("token"),//用户token
    userId("userId"),//用户id
    mac("mac"),//本机id
    isTourist("isTourist"),
    isDiscount("isDiscount"),//是否启用折扣
    logoUrl("logoUrl"),//logoUrl
    printSize("printSize")//打印格式
    ;
    private String name;

    SpConstant(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
