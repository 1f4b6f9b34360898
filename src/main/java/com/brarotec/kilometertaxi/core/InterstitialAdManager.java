package com.brarotec.kilometertaxi.core;

/** MainActivity keeps a field of this type and never uses it. */
public class InterstitialAdManager {
}
