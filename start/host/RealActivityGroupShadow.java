package host;

import android.app.ActivityGroup;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Replaces ShadowActivityGroup, whose getCurrentActivity() returns a test-set field (null). */
@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends ShadowActivity {}
