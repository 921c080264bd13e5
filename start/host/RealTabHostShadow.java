package host;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's ShadowTabHost (which fakes addTab/setCurrentTab and never starts
 * tab content). No @Implementation methods => the real android.widget.TabHost code runs.
 * Extends ShadowViewGroup because ViewGroup/View shadow methods are invoked on this instance.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {}
