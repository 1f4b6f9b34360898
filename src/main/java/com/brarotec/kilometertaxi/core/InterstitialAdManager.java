package com.brarotec.kilometertaxi.core;

/**
 * MainActivity keeps a field of this type and never sets or calls it, so it holds nothing.
 */
public class InterstitialAdManager {
}
