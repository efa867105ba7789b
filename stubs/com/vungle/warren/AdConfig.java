/* Stand-in for the Vungle SDK's play options (see Vungle). */
package com.vungle.warren;

public class AdConfig {
}
