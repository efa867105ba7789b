/* Stand-in for the mediation SDK's splash bridge, the connector it hands a splash adapter (see WindSplashAD). */
package com.sigmob.windad.Splash;

public interface WindSplashAdBridge extends WindSplashAdConnector {
}
