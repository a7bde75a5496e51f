/*
 * Plain holder for one entry whose name field is the damaged part, used as the payload of
 * HttpDamageGoodDetailRspBean. Count, charge and createTime are strings, so they must be parsed
 * before use as numbers or times.
 */
package com.yx.uilib.bean;

public class DamageGoods {
    /**
     * id and enable are boxed Integers, so unset values are null, and unboxing either into an int
     * throws NullPointerException.
     */
    private Integer id;

    private String name; //损坏零件

    private Integer enable; //零件状态

    private String count; //数量

    private String charge; //收费标准

    private String createTime; //创建时间

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getEnable() {
        return enable;
    }

    public String getCount() {
        return count;
    }

    public String getCharge() {
        return charge;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
