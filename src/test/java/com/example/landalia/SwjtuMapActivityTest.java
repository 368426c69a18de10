/*
 * Checks under Robolectric that SwjtuMapActivity builds through its full lifecycle, shows the
 * questionContent view and fills an options menu that holds action_settings.
 */
package com.example.landalia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class SwjtuMapActivityTest {

	@Test
	public void opensWithItsViewAndMenu() throws Exception {
		SwjtuMapActivity activity = Robolectric.buildActivity(SwjtuMapActivity.class).setup().get();
		CampusSupport.waitUntil(() -> true);
		assertNotNull(activity.findViewById(R.id.questionContent));

		RoboMenu menu = new RoboMenu(activity);
		// The activity must return true for the menu to be shown; finding the item afterwards
		// shows it was added to this menu.
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
	}
}
