/* Stand-in for the GDT SDK's full-screen player activity (see GDTADManager and adplayer.PlayerActivity). */
package com.qq.e.ads;

import adplayer.PlayerActivity;

public class ADActivity extends PlayerActivity {
}
