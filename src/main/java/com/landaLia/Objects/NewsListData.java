/*
 * Holds data for a two-level list. groupLists has one key-value map per group, and childListsTotal
 * holds lists of child maps. Both fields are public as well as having accessors.
 */
package com.landaLia.Objects;

import java.util.List;
import java.util.Map;

public class NewsListData {
	// 包含所有组的数据 Key:值
	public List<Map<String, Object>> groupLists;

	public List<Map<String, Object>> getGroupLists() {
		return groupLists;
	}

	public void setGroupLists(List<Map<String, Object>> groupLists) {
		this.groupLists = groupLists;
	}

	public List<List<Map<String, Object>>> getChildListsTotal() {
		return childListsTotal;
	}

	public void setChildListsTotal(
			List<List<Map<String, Object>>> childListsTotal) {
		this.childListsTotal = childListsTotal;
	}

	// 包含所有子项的数据 Key : 值
	public List<List<Map<String, Object>>> childListsTotal;
}
