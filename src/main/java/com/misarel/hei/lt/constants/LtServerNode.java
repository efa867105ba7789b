package com.misarel.hei.lt.constants;

public enum LtServerNode {

    CN,//中国大陆-国内
    OVERSEA,//海外（除中国台湾）
    TW,//中国台湾
    TEST//测试
}
