package cn.brilelix.goa.model;

/**
 * 单位下的人员 (treeNode/getNodes, get_addressbook_ownerUnit): the same nodes as
 * ContactCategoryItem.
 */
public class PersonItem extends ContactCategoryItem {
}
