/*
 * Orders organisation groups by passing the pinyin forms of their group names to
 * ContactComparator, so groups sort the same way as contacts.
 */
package com.melmevex.edu.functionModule.main.chat.util;

import com.melmevex.edu.functionModule.main.chat.bean.MyOrgBean;

import java.util.Comparator;

/**
 * 组织分组按名称拼音排序
 */
public class OrgComparator implements Comparator<MyOrgBean> {

    private final ContactComparator comparator = new ContactComparator();

    @Override
    public int compare(MyOrgBean o1, MyOrgBean o2) {
        return comparator.compare(Utils.getPingYin(o1.getOrgGroupName()), Utils.getPingYin(o2.getOrgGroupName()));
    }
}
