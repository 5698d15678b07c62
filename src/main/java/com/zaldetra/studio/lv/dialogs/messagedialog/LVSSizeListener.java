package com.zaldetra.studio.lv.dialogs.messagedialog;

/**
 *
 * @short Size change of decorator listener.
 *
 */
public interface LVSSizeListener {

   public void sizeChanged(LVSSizeEvent e);
}
