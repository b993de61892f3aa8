/*
 * Builds MyTabscreen with the same from=login and type extras that a log-in sends. It then reads
 * the tab labels from the views under the static TabHost and the intent behind each tab spec.
 * Labels and screen classes are passed as alternating pairs: even indices hold labels and odd ones
 * hold classes. The static from and food_id are saved first and restored in finally, so this test
 * leaves them as it found them.
 */
package com.brireren;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.brireren.Activity.ContactUs;
import com.brireren.Activity.DonateFood;
import com.brireren.Activity.History;
import com.brireren.Activity.MyProfile;
import com.brireren.Activity.NotificationList;
import com.brireren.Activity.VolNotification;
import com.brireren.Activity.VolunteerList;
import com.brireren.Activity.VolunterProfile;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The tabs MyTabscreen shows, opened as checkLogin opens it, for a donor and for a volunteer. */
public class TabsJobTest extends AppTestBase {

    @Test
    public void donorGetsFiveTabsAndVolunteerThreeEachOpeningItsScreen() {
        String from = MyTabscreen.from, foodId = MyTabscreen.food_id;
        try {
            signInDonor();
            assertTabs("u", "Volunteers", VolunteerList.class, "Notifications", NotificationList.class,
                    "Donate Food", DonateFood.class, "Profile", MyProfile.class, "Contact Us", ContactUs.class);
            signInVolunteer();
            assertTabs("v", "Food List", VolNotification.class, "Notifications", History.class,
                    "Profile", VolunterProfile.class);
        } finally {
            MyTabscreen.from = from;
            MyTabscreen.food_id = foodId;
        }
    }

    /** Opens the tabs for the type; checks the labels in order and the screen each tab's intent names. */
    private void assertTabs(String type, Object... labelsAndScreens) {
        Intent intent = new Intent(app, MyTabscreen.class).putExtra("from", "login").putExtra("type", type);
        Robolectric.buildActivity(MyTabscreen.class, intent).setup();
        TabHost host = MyTabscreen.tabHost;
        List<String> labels = new ArrayList<>(), expected = new ArrayList<>();
        for (int i = 0; i < host.getChildCount(); i++) {
            // Robolectric's TabHost adds each tab's indicator to the host itself.
            TextView title = (TextView) host.getChildAt(i).findViewById(R.id.title);
            // Children without a title view are skipped, so only tab indicators are counted.
            if (title != null) {
                labels.add(title.getText().toString());
            }
        }
        // Stepping by two picks the labels out of the pairs: five for the donor, three for the
        // volunteer.
        for (int i = 0; i < labelsAndScreens.length; i += 2) {
            expected.add((String) labelsAndScreens[i]);
        }
        assertEquals(expected, labels);
        for (int i = 0; i < labelsAndScreens.length; i += 2) {
            // The spec tag is "tab" followed by the label as written, for example
            // "tabNotifications", and the spec's content intent names the screen class.
            Intent screen = shadowOf(shadowOf(host).getSpecByTag("tab" + labelsAndScreens[i])).getContentAsIntent();
            assertEquals(((Class<?>) labelsAndScreens[i + 1]).getName(), screen.getComponent().getClassName());
        }
    }
}
