/* Stand-in for the GDT SDK's full-screen player activity (see GDTADManager). */
package com.qq.e.ads;

import android.app.Activity;

public class ADActivity extends Activity {
}
