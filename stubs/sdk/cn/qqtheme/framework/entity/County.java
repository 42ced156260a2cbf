/*
 * Stand-in for AndroidPicker's County (cn.qqtheme.framework, not served by any registry): a county or district.
 */
package cn.qqtheme.framework.entity;

public class County extends Area {
}
