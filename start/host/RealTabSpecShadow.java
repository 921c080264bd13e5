package host;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Replaces ShadowTabHost.ShadowTabSpec so the real setIndicator/setContent strategies are built. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {}
