// Stand-in for Tencent map's MapActivity: the base activity of screens that hold a MapView; a plain Activity here.
package com.tencent.tencentmap.mapsdk.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
