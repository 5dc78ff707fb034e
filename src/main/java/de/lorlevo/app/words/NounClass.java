/*
 * Enumerates the noun declension classes that Noun turns into ending pairs and irregularity.
 */
package de.lorlevo.app.words;

public enum NounClass {
    KE, KEU, KF, KK, KKU, KN, KNU, KR, KRU, KS, KX, SX, XF, XK, XR, XN, XS, NSN, NSK, NE, NF, NK, NN, SE, SEU, SF, SK, SKU, SN, SR, SRU, SS
}
