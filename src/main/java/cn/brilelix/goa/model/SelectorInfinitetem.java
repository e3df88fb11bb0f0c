package cn.brilelix.goa.model;

/**
 * 选择人员时的通讯录树的一层 (treeNode/getNodes, get_select_user): the same nodes as
 * ContactCategoryItem.
 */
public class SelectorInfinitetem extends ContactCategoryItem {
}
