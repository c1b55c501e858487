/*
 * Checks that LegacyStorage reads older saved user data from a Robolectric activity's default and
 * named SharedPreferences. The first test writes keys in stages and compares the pipe-joined user
 * info string, including what happens to a numeric, a string and an unparseable user id. The
 * second reads a display name from a per-user JSON entry and lists only the matching first-time
 * states. JUnit builds a new test object for each method, so each test gets its own activity.
 */
package com.cydero.diceunity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LegacyStorageTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

    @Test
    public void legacyUserInfoWithUserIdAsLongOrString() {
        // With no keys stored, the result is an empty string, not null.
        assertEquals("", LegacyStorage.getLegacyUserInfo(activity));
        prefs.edit().putLong("UserId", 42L).putString("Email", "a@b.c").putBoolean("soundsPref", false)
                .putLong("account_created_date", 7L).putString("Password", "pw").commit();
        // Unset fields appear as empty slots, "null" or fixed true/false values, so this string
        // pins the field order and every default along with the stored values.
        assertEquals("a@b.c|||||42||null|null|null|null|false|false|true|true|false|false|false|true|false|false|false|7|0|pw",
                LegacyStorage.getLegacyUserInfo(activity));
        prefs.edit().putString("UserId", "77").commit();
        // A string user id that parses as a number takes the place of the long one in the sixth
        // field, at index 5.
        assertEquals("77", LegacyStorage.getLegacyUserInfo(activity).split("\\|")[5]);
        prefs.edit().putString("UserId", "x").commit();
        // A non-numeric string user id makes the whole lookup return null.
        assertNull(LegacyStorage.getLegacyUserInfo(activity));
    }

    @Test
    public void displayNameAndFtueStatesComeFromTheCoherentStore() {
        activity.getSharedPreferences("SharedPreferencesUser", Context.MODE_PRIVATE).edit().putString("42", "{\"displayName\":\"Ann\"}").commit();
        activity.getSharedPreferences("SharedPreferencesString", Context.MODE_PRIVATE).edit()
                .putString("wb_limited_events_a", "\"done\"").putString("other", "\"x\"").commit();
        assertEquals("Ann", LegacyStorage.getDisplayName(42L, activity));
        // A name is found only under the key equal to the id; 43 has no entry, so the result is
        // null.
        assertNull(LegacyStorage.getDisplayName(43L, activity));
        // Only keys with the limited-events prefix are listed, one key=value line each, with the
        // JSON quotes stripped from the value.
        assertEquals("wb_limited_events_a=done\n", LegacyStorage.getLegacyFtueStates(activity));
    }
}
