/*
 * Checks, with Robolectric's application context, that DatabaseHelper creates its four tables and
 * that a row inserted through dml reads back through dql.
 */
package com.landaLia.common;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void createsFourTablesAndWritesThenReadsARow() {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		Cursor tables = helper.dql("select name from sqlite_master where type='table' and name in "
				+ "('SCHEDULE','NewsList','swjtu_chat_messages','block_setting')", null);
		// Counting matching sqlite_master rows fails if any one of the four tables is missing.
		assertEquals(4, tables.getCount());

		helper.dml("insert into block_setting(blockWord,belongTo) values(?,?)", new Object[] { "广告", "2011112233" });
		Cursor row = helper.dql("select blockWord from block_setting where belongTo=?", new String[] { "2011112233" });
		// The cursor starts before the first row, so it must be moved before getString(0) reads
		// blockWord.
		row.moveToFirst();
		assertEquals("广告", row.getString(0));
	}
}
