// Plain stand-in for GeckoLib.
package com.geckolib.animatable;

public interface GeoBlockEntity extends GeoAnimatable {}
