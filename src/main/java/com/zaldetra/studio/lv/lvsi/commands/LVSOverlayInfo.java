package com.zaldetra.studio.lv.lvsi.commands;

class LVSOverlayInfo {

    // 0 = behind the text, 1 = in front of the text
    int overlayType;
    String overlayURL;
    boolean bStationery;
    // z-order read from a saved script: negative = behind, positive = in front, 0 = not set
    int zOrder;
}
