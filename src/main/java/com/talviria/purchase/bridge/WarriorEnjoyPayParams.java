package com.talviria.purchase.bridge;

public class WarriorEnjoyPayParams {

    public String pos; // 当前充值的触发点位 例如：gift01
    public String productId; // 商品Id
    public double dollar;    // 产品价格（单位-美元），用于内部打点
    public String productName; // 商品名字，用于客户端显示
    public String productDesc; // 商品描述，用于客户端显示
    public String country; // 国家，用于支付选择
    /**
     * The order is created with amount and currency; the dollar price only feeds analytics.
     */
    public double amount; //卢布
    public String currency; // 卢布
    public String extraInfo; //额外发生传给后台或者透传给服务器的
    public String commonAttr;
}
