/*
 * Checks that the back screen's buttons open the expected links and close it, and that the social
 * links follow the default locale at click time. Each test starts from a freshly set-up activity.
 */
package nmm.nettn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackTest {
    /**
     * Captured when JUnit builds each test instance, before any test changes the default, so
     * restoreLocale puts the JVM-wide locale back for later tests.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    private String linkOf(back activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void devOpensSiteAndCloseFinishes() {
        back activity = Robolectric.setupActivity(back.class);
        assertEquals("http://dev.studio.example/", linkOf(activity, R.id.dev));
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void socialLinksFollowTheLanguage() {
        Locale.setDefault(Locale.ITALY);
        back activity = Robolectric.setupActivity(back.class);
        assertEquals("http://www.facebook.com/pages/Example-Studio-IT/100000000000", linkOf(activity, R.id.facebook));
        assertEquals("http://mobile.twitter.com/examplestudio_it", linkOf(activity, R.id.twitter));

        // Same activity, new locale: the links change without recreating it, so they are chosen
        // anew on each click.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("http://www.facebook.com/pages/Example-Studio/200000000000", linkOf(activity, R.id.facebook));
        assertEquals("http://mobile.twitter.com/examplestudio", linkOf(activity, R.id.twitter));
    }
}
