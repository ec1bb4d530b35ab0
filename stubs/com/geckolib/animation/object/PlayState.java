// Plain stand-in for GeckoLib.
package com.geckolib.animation.object;

public enum PlayState { CONTINUE, STOP }
