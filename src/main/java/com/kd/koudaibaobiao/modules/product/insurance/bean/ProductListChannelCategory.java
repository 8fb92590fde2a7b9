/*
 * Describes one product channel: its name, ID, display order (seq) and show flag. The two-argument
 * constructor derives seq from the numeric ID, and sortChannelListBySeq orders a list in place by
 * seq, comparing the values as integers through ChannelCategoryComparator.
 */
package com.kd.koudaibaobiao.modules.product.insurance.bean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *
 * 理财频道分类描述类
 *
 */
public class ProductListChannelCategory {
    private String channelName, channelID, seq, isShow;
    private double length;
    private int id;
    public ProductListChannelCategory() {
        super();
    }

    public ProductListChannelCategory(String channelName, String channelID) {
        this.channelName = channelName;
        this.channelID = channelID;
        // seq is the ID minus 3, e.g. ID "5" gives seq "2"; a null or non-numeric ID throws
        // NumberFormatException here.
        this.seq = String.valueOf(Integer.parseInt(channelID) - 3);
        this.isShow = "1";
    }

    public ProductListChannelCategory(String channelName, String channelID,
                                      String seq, String isShow) {
        this.channelName = channelName;
        this.channelID = channelID;
        this.seq = seq;
        this.isShow = isShow;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        // One long channel name is replaced by its shorter form; channelName must be non-null,
        // since equals is called on it.
        if(channelName.equals("口袋私人银行")){
            channelName = "私人银行";
        }
        this.channelName = channelName;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public static void sortChannelListBySeq(List<ProductListChannelCategory> list) {
        // Sorts the given list in place; Collections.sort is stable, so channels with equal seq
        // keep their relative order.
        Collections.sort(list, new ChannelCategoryComparator());
    }

    //升序按seq排
    public static class ChannelCategoryComparator implements Comparator{

        @Override
        public int compare(Object lhs, Object rhs) {
            ProductListChannelCategory plc1 = (ProductListChannelCategory) lhs;
            ProductListChannelCategory plc2 = (ProductListChannelCategory) rhs;
            // seq is parsed on each comparison, so "10" sorts after "2" as numbers do; a null or
            // non-numeric seq throws NumberFormatException and aborts the sort.
            Integer num1 = Integer.parseInt(plc1.getSeq());
            Integer num2 = Integer.parseInt(plc2.getSeq());
            return num1.compareTo(num2);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
